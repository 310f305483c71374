/*
 * Retrofit declarations of the shop server's endpoints. Each method builds a Call that a screen
 * enqueues with an ApiCallback, which then sorts the ApiPayload answer into success or error. The
 * X-Device-Id header is passed by hand on the login, social login, refresh, e-mail check,
 * registration, card payment and reorder calls. The lost-password send, verify and reset calls all
 * take a LostInput body.
 */
package com.torteria.als.api

import model.Address
import model.CustomerRequest
import model.DeliveryRequest
import model.DeviceRequest
import model.LoginRequest
import model.LostInput
import model.MessageRequest
import model.NotificationUpdate
import model.OrderCart
import model.OrderIdRequest
import model.OrderNoteRequest
import model.SignUpRequest
import model.SocialLoginRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The shop's REST calls. Calls without an Authorization parameter get the stored token from
 * net.RequestInterceptor; every answer is an ApiPayload.
 */
interface ApiService {
    /**
     * The credentials go as a LoginRequest body and the device id as the X-Device-Id header.
     */
    @POST("auth/login")
    fun login(@Header("X-Device-Id") deviceId: String, @Body body: LoginRequest): Call<ApiPayload>

    @POST("auth/social")
    fun socialLogin(@Header("Authorization") authorization: String, @Header("X-Device-Id") deviceId: String, @Body body: SocialLoginRequest): Call<ApiPayload>

    @POST("auth/refresh")
    fun refreshToken(@Header("X-Device-Id") deviceId: String, @Body body: DeviceRequest): Call<ApiPayload>

    /**
     * The version fills the {version} path segment, and the map is sent as the JSON body.
     */
    @POST("privacy/{version}")
    fun acceptPrivacy(@Path("version") version: String, @Header("Authorization") token: String, @Body body: HashMap<String, Any>): Call<ApiPayload>

    /**
     * loginId may be null; Retrofit leaves a header out when its value is null, and the same
     * applies to register.
     */
    @POST("customer/check")
    fun checkEmail(@Header("Authorization") loginId: String?, @Header("X-Device-Id") deviceId: String, @Body body: SocialLoginRequest): Call<ApiPayload>

    @POST("customer/register")
    fun register(@Header("Authorization") loginId: String?, @Header("X-Device-Id") deviceId: String, @Body body: SignUpRequest): Call<ApiPayload>

    @GET("customer")
    fun getCustomer(): Call<ApiPayload>

    @PUT("customer")
    fun updateCustomer(@Body body: CustomerRequest): Call<ApiPayload>

    @PUT("customer/password")
    fun changePassword(@Body body: CustomerRequest): Call<ApiPayload>

    @DELETE("customer")
    fun deleteProfile(): Call<ApiPayload>

    /**
     * LostActivity calls this with the typed number as both mobile and phone and the other fields
     * null.
     */
    @POST("lost/send")
    fun resendLostCode(@Body body: LostInput): Call<ApiPayload>

    @POST("lost/verify")
    fun verifyLostCode(@Body body: LostInput): Call<ApiPayload>

    @POST("lost/reset")
    fun resetPassword(@Body body: LostInput): Call<ApiPayload>

    /**
     * registration is sent as a query flag, and the interests come back in selectableItems.
     */
    @GET("interests")
    fun getSelectableItems(@Query("registration") registration: Boolean): Call<ApiPayload>

    @GET("cities")
    fun getCities(@Query("all") all: Boolean): Call<ApiPayload>

    /** The delivery periods (hours) of home delivery, answered as `towns`. */
    @GET("delivery-periods")
    fun getTowns(): Call<ApiPayload>

    /** Without a query every category; categoryId "0" or null searches all products. */
    @GET("products/search")
    fun searchProducts(@Query("query") query: String?, @Query("categoryId") categoryId: String? = null): Call<ApiPayload>

    /**
     * A null categoryId is left out of the query, because Retrofit skips null query values.
     */
    @GET("products")
    fun getProductsByCategory(@Query("categoryId") categoryId: String?): Call<ApiPayload>

    @POST("cart")
    fun saveCart(@Body body: OrderCart): Call<ApiPayload>

    @GET("shipping")
    fun shipping(): Call<ApiPayload>

    /**
     * The flag is sent as the home query parameter.
     */
    @GET("delivery-points")
    fun loadDeliveryPoints(@Query("home") customDelivery: Boolean): Call<ApiPayload>

    /** Sets shop pickup or home delivery on the saved cart and answers its deliveryCost. */
    @POST("order/delivery")
    fun checkout(@Body body: DeliveryRequest): Call<ApiPayload>

    @POST("order/note")
    fun addOrderNote(@Body body: OrderNoteRequest): Call<ApiPayload>

    /** Places the order paid on delivery. */
    @POST("order/confirm")
    fun confirmOrder(@Body body: OrderIdRequest): Call<ApiPayload>

    /** Places the order paid by card and answers the payment page's url. */
    @POST("order/pay")
    fun placeOrder(@Query("idOrder") cartId: String?, @Query("savedCard") savedCard: Boolean, @Query("cardId") cardId: String?, @Header("X-Device-Id") deviceId: String, @Query("shipping") shipping: Boolean): Call<ApiPayload>

    @GET("orders")
    fun getOrders(): Call<ApiPayload>

    /**
     * Retrofit rejects a null path value, so orderId must be set even though the type allows null;
     * the same holds for deleteOrder, reorder and deleteAddress.
     */
    @GET("orders/{id}")
    fun getOrder(@Path("id") orderId: Int?): Call<ApiPayload>

    @DELETE("orders/{id}")
    fun deleteOrder(@Path("id") orderId: Int?): Call<ApiPayload>

    /** Puts the products of an order into a new cart and answers them. */
    @POST("orders/{id}/reorder")
    fun reorder(@Header("X-Device-Id") deviceId: String, @Path("id") orderId: Int?): Call<ApiPayload>

    @GET("addresses")
    fun getCustomerAddresses(): Call<ApiPayload>

    /**
     * createAddress and updateAddress both send the whole Address as the body and differ only by
     * POST versus PUT.
     */
    @POST("addresses")
    fun createAddress(@Body body: Address): Call<ApiPayload>

    @PUT("addresses")
    fun updateAddress(@Body body: Address): Call<ApiPayload>

    @DELETE("addresses/{id}")
    fun deleteAddress(@Path("id") addressId: Int?): Call<ApiPayload>

    @GET("cards")
    fun getCreditCards(): Call<ApiPayload>

    /**
     * The card id is a String here, unlike the Int ids of orders and addresses.
     */
    @DELETE("cards/{id}")
    fun deleteCreditCard(@Path("id") id: String): Call<ApiPayload>

    @GET("notifications")
    fun getNotificationSettings(): Call<ApiPayload>

    /**
     * Sends a NotificationUpdate, which holds one setting's id and its new state.
     */
    @PUT("notifications")
    fun updateNotificationSetting(@Body body: NotificationUpdate): Call<ApiPayload>

    @POST("support")
    fun sendSupportMessage(@Body body: MessageRequest): Call<ApiPayload>
}
