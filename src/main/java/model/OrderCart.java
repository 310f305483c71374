/*
 * Holds an order's cart, with a list of CartProduct lines, an Integer amount and a string order
 * id, all Gson-mapped. The no-argument and masked constructors delegate to the three-argument one.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderCart implements Serializable {

    /**
     * Declared as ArrayList rather than List, so the value assigned must be an ArrayList.
     */
    @Expose
    @SerializedName("cart")
    private ArrayList<CartProduct> cart;
    @Expose
    @SerializedName("amount")
    private Integer amount;
    @Expose
    @SerializedName("idOrder")
    private String idOrder;

    public OrderCart() {
        // Mask 7 sets all three bits, so cart, amount and idOrder all start null.
        this(null, null, null, 7, null);
    }

    public OrderCart(ArrayList<CartProduct> cart, Integer amount, String idOrder) {
        this.cart = cart;
        this.amount = amount;
        this.idOrder = idOrder;
    }

    // Default-arguments constructor: each set bit of mask leaves the matching argument null.
    public OrderCart(ArrayList<CartProduct> cart, Integer amount, String idOrder, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 map to cart, amount and idOrder in that order.
        this((mask & 1) != 0 ? null : cart, (mask & 2) != 0 ? null : amount, (mask & 4) != 0 ? null : idOrder);
    }
}
