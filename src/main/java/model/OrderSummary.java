/*
 * Gson and Java-serializable model of an order, found in ApiPayload's orders list and in its
 * single order field. Its id is the Integer that getOrder, deleteOrder and reorder take as the
 * path value. The class is read-only: every field has a getter and none has a setter.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * An order of the customer as listed in the profile. Amounts are strings for formatPrice; price
 * is the products' amount and total adds the delivery cost. Status id "0" marks a waiting order.
 */
public final class OrderSummary implements Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * A String, so the waiting check compares it with "0" as text, not as a number.
     */
    @Expose
    @SerializedName("statusId")
    private String statusId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("deliveryCost")
    private String deliveryCost;
    @Expose
    @SerializedName("total")
    private String total;
    @Expose
    @SerializedName("deliveryPoint")
    private DeliveryPoint deliveryPoint;
    @Expose
    @SerializedName("deliveryTime")
    private String deliveryTime;
    /**
     * Nested objects are serialized along with the order, so Address and each CartProduct must
     * also be Serializable when the order is written out; DeliveryPoint already is.
     */
    @Expose
    @SerializedName("address")
    private Address address;
    @Expose
    @SerializedName("notes")
    private String notes;
    /**
     * Declared as a List; Gson fills it with its own list type, and it stays null when the answer
     * has no products key.
     */
    @Expose
    @SerializedName("products")
    private List<CartProduct> products;

    public final Integer getId() {
        return this.id;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getStatusId() {
        return this.statusId;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getDeliveryCost() {
        return this.deliveryCost;
    }

    public final String getTotal() {
        return this.total;
    }

    public final DeliveryPoint getDeliveryPoint() {
        return this.deliveryPoint;
    }

    public final String getDeliveryTime() {
        return this.deliveryTime;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final List<CartProduct> getProducts() {
        return this.products;
    }
}
