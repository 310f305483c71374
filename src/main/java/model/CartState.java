/*
 * Records a cart as a total quantity plus a map from integer keys to CartProduct lines, both
 * Gson-mapped. After the no-argument constructor, quantity is 0 and cart is null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.HashMap;

public final class CartState implements Serializable {
    /**
     * A primitive int, so it can never be null. When the no-argument constructor is used it starts
     * at 0.
     */
    @Expose
    @SerializedName("quantity")
    private int quantity;

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Expose
    @SerializedName("cart")
    private HashMap<Integer, CartProduct> cart;

    /**
     * Returns the stored map itself, so callers that change it change this state directly.
     */
    public final HashMap<Integer, CartProduct> getCart() {
        return this.cart;
    }

    public final void setCart(HashMap<Integer, CartProduct> cart) {
        this.cart = cart;
    }

    public CartState() {
    }
}
