/*
 * Gson model of a server answer. Its fields are filled from the JSON keys named in @SerializedName
 * and read only through the getters, since the class has no setters. ApiCallback reads code and
 * message to tell success from error, and each screen reads the field of its own call, such as
 * customer or categories. A key absent from the answer leaves its field null.
 */
package com.torteria.als.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import model.Address;
import model.CartProduct;
import model.Category;
import model.City;
import model.CreditCard;
import model.Customer;
import model.DeliveryCost;
import model.DeliveryPeriod;
import model.DeliveryPoint;
import model.NotificationSetting;
import model.OrderSummary;
import model.Product;
import model.SelectableItem;
import model.Interest;
import model.UserInfo;

/**
 * The one body of every server answer; each call fills the fields it concerns. An error carries
 * code and message.
 */
public final class ApiPayload {
    /**
     * Boxed, so a missing code stays null, which ApiCallback counts as success just like 200; any
     * other value sends even a 2xx answer to onError.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * The error text that ApiCallback passes on; when it is null, the HTTP status message is used
     * instead.
     */
    @SerializedName("message")
    private String message;
    @SerializedName("token")
    private String token;
    @SerializedName("privacyAccepted")
    private Boolean privacyAccepted;
    @SerializedName("socialUser")
    private UserInfo socialUser;
    @SerializedName("userStatus")
    private UserInfo userStatus;
    @SerializedName("customer")
    private Customer customer;
    @SerializedName("cities")
    private ArrayList<City> cities;
    /**
     * Holds DeliveryPeriod items although the key is towns; getTowns answers it.
     */
    @SerializedName("towns")
    private ArrayList<DeliveryPeriod> towns;
    /**
     * MainActivity keeps this list for the home page and replaces null with an empty list.
     */
    @SerializedName("categories")
    private ArrayList<Category> categories;
    @SerializedName("products")
    private ArrayList<Product> products;
    @SerializedName("cartId")
    private String cartId;
    @SerializedName("cart")
    private ArrayList<CartProduct> cart;
    @SerializedName("shippingOptions")
    private ArrayList<SelectableItem> shippingOptions;
    @SerializedName("deliveryCost")
    private DeliveryCost deliveryCost;
    @SerializedName("url")
    private String url;
    @SerializedName("orders")
    private ArrayList<OrderSummary> orders;
    @SerializedName("order")
    private OrderSummary order;
    @SerializedName("addresses")
    private ArrayList<Address> addresses;
    @SerializedName("creditCards")
    private ArrayList<CreditCard> creditCards;
    @SerializedName("deliveryPoints")
    private ArrayList<DeliveryPoint> deliveryPoints;
    @SerializedName("notificationSettings")
    private ArrayList<NotificationSetting> notificationSettings;
    /**
     * The interests offered at registration, answered by getSelectableItems.
     */
    @SerializedName("selectableItems")
    private ArrayList<Interest> selectableItems;

    public Integer getCode() { return code; }
    public String getMessage() { return message; }
    public String getToken() { return token; }
    /**
     * Boxed Boolean that is null when the answer has no privacyAccepted key, so a caller that
     * unboxes it must check for null first.
     */
    public Boolean getPrivacyAccepted() { return privacyAccepted; }
    public UserInfo getSocialUser() { return socialUser; }
    public UserInfo getUserStatus() { return userStatus; }
    /**
     * MainActivity posts this customer into its pending events after getCustomer succeeds; it is
     * null if the body lacks the key.
     */
    public Customer getCustomer() { return customer; }
    public ArrayList<City> getCities() { return cities; }
    public ArrayList<DeliveryPeriod> getTowns() { return towns; }
    public ArrayList<Category> getCategories() { return categories; }
    public ArrayList<Product> getProducts() { return products; }
    public String getCartId() { return cartId; }
    public ArrayList<CartProduct> getCart() { return cart; }
    public ArrayList<SelectableItem> getShippingOptions() { return shippingOptions; }
    public DeliveryCost getDeliveryCost() { return deliveryCost; }
    public String getUrl() { return url; }
    public ArrayList<OrderSummary> getOrders() { return orders; }
    public OrderSummary getOrder() { return order; }
    public ArrayList<Address> getAddresses() { return addresses; }
    public ArrayList<CreditCard> getCreditCards() { return creditCards; }
    public ArrayList<DeliveryPoint> getDeliveryPoints() { return deliveryPoints; }
    public ArrayList<NotificationSetting> getNotificationSettings() { return notificationSettings; }
    public ArrayList<Interest> getSelectableItems() { return selectableItems; }
}
