/*
 * Holds an order with a primitive id, a DeliveryPoint, an Address, its cart product list and a
 * note. The fields are set only by the five-argument constructor and are read through getters.
 * There is no no-argument constructor, and the class does not implement Serializable.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public final class Order {

    public final int getId() {
        return this.id;
    }

    public final DeliveryPoint getDeliveryPoint() {
        return this.deliveryPoint;
    }

    public final String getNote() {
        return this.note;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this order.
     */
    public final List<CartProduct> getProductsInCart() {
        return this.productsInCart;
    }

    /**
     * Stores each reference as passed, including the caller's list, without copying.
     */
    public Order(int id, DeliveryPoint deliveryPoint, Address deliveryAddress, List<CartProduct> productsInCart, String note) {
        this.id = id;
        this.deliveryPoint = deliveryPoint;
        this.deliveryAddress = deliveryAddress;
        this.productsInCart = productsInCart;
        this.note = note;
    }

    /**
     * A primitive int, so it reads 0 rather than null when no value has been given.
     */
    @Expose
    @SerializedName("id")
    private int id;

    public final Address getDeliveryAddress() {
        return this.deliveryAddress;
    }

    @Expose
    @SerializedName("deliveryPoint")
    private DeliveryPoint deliveryPoint;

    /**
     * The field is deliveryAddress, but the JSON key is "address".
     */
    @Expose
    @SerializedName("address")
    private Address deliveryAddress;

    @Expose
    @SerializedName("productsInCart")
    private List<CartProduct> productsInCart;

    @Expose
    @SerializedName("note")
    private String note;
}
