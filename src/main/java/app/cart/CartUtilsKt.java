package app.cart;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DividerDecoration;

import com.torteria.als.R;
import com.torteria.als.activity.LoginActivity;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.app.MyApplication;
import com.squareup.picasso.Picasso;

import crypto.CryptoUtils;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import kotlin.math.MathKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import model.CartProduct;
import model.CartState;
import model.CreditCard;
import model.DeliveryPoint;
import model.VatInfo;

public final class CartUtilsKt {

/**
 * Adds a cart item with the given productId. If the item already exists in the cart,
 * its quantity is incremented. If the item is not in the cart, it is added with quantity 1.
 * The global cart quantity and the activity's cart icon are updated accordingly.
 *
 * @param productId the product identifier used as the cart map key
 * @param cartItem the CartItem to add (its quantity will be set to 1 for new items)
 * @param activity the MainActivity whose cart icon should be refreshed
 */
public static final void addCartItem(MainActivity activity, CartProduct cartItem, Integer productId) {

    // If the service holder is null, create a default empty cart state
    if (getCartLiveData() == null) setCartState(null);

    CartProduct cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) ?
            getCartLiveData().getValue().getCart().get(productId) : null;

    // If the product is already in the cart, increment its quantity
    if (cartItemTemp != null) {
        if (getCartLiveData() != null && getCartLiveData().getValue() != null) {
            cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) ? getCartLiveData().getValue().getCart().get(productId) : null;
            if (cartItemTemp != null) cartItemTemp.setQuantity(getCartLiveData().getValue().getCart().get(productId).getQuantity() + 1);
        }
    }
    // Otherwise, add the new cart item with quantity 1
    else {
        // A new item always starts at 1, regardless of the quantity it carries.
        if (cartItem != null) cartItem.setQuantity(1);
        // The caller's CartItem instance itself is stored, so later changes to it show up in the
        // cart.
        if (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null)
            Objects.requireNonNull(getCartLiveData().getValue()).getCart().put(productId, cartItem);
    }

    // Increment the global cart quantity counter and notify the activity
    if (getCartLiveData() != null && getCartLiveData().getValue() != null)
        Objects.requireNonNull(getCartLiveData().getValue()).setQuantity(getCartLiveData().getValue().getQuantity() + 1);
    // The badge is refreshed on every call. It receives null when there is no cart state.
    activity.updateCartBadge((getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getQuantity() : null);

}

/**
 * Removes the given number of units of the cart item identified by productId.
 * If the quantity reaches zero, the item is removed from the cart map.
 * The global cart quantity and the activity's cart icon are updated accordingly.
 *
 * @param productId the product identifier to decrease
 * @param quantity the number of units to remove
 * @param activity the MainActivity whose cart icon should be refreshed
 */
public static final void decreaseCartItem(MainActivity activity, final Integer productId, int quantity) {

    CartProduct cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) ? getCartLiveData().getValue().getCart().get(productId) : null;
    // The quantity is reduced by the requested amount without any lower bound. Only an exact 0
    // removes the item, so removing more than is held leaves a negative quantity in the map.
    if (cartItemTemp != null) { cartItemTemp.setQuantity(getCartLiveData().getValue().getCart().get(productId).getQuantity() - quantity); }

    CartProduct cartItemChecked = (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) ? getCartLiveData().getValue().getCart().get(productId) : null;
    // The item is read again after the decrement, so this check sees the updated quantity.
    if (cartItemChecked != null && cartItemChecked.getQuantity() != null && cartItemChecked.getQuantity() == 0) {
        if (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) getCartLiveData().getValue().getCart().remove(productId);
    }

    // The global counter is reduced by the same quantity as the item, which keeps it equal to the
    // sum of item quantities.
    if (getCartLiveData() != null && getCartLiveData().getValue() != null) getCartLiveData().getValue().setQuantity((getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getQuantity() - quantity : null);
    activity.updateCartBadge((getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getQuantity() : null);

}

/**
 * Groups cart items by their VAT rate and returns the total amount for each VAT rate.
 * Uses an internal map keyed by VAT rate, then converts it to an ArrayList of VatInfo.
 *
 * @return an ArrayList of VatInfo, each containing a VAT rate and its corresponding total amount
 */
public static final ArrayList<VatInfo> getItemsByPrice() {

    HashMap<BigDecimal, Integer> map = new HashMap<>();

    // Loop through all products in the cart
    if (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) {
        for (Integer productId : getCartLiveData().getValue().getCart().keySet()) {

            // Get the quantity of the current item
            int quantity = (getCartLiveData().getValue().getCart().get(productId) != null &&
                    getCartLiveData().getValue().getCart().get(productId).getQuantity() != null) ? Objects.requireNonNull(getCartLiveData().getValue().getCart().get(productId)).getQuantity() : 1;

            // Get the gross price, amount and VAT rate of the current item
            int itemGrossPrice = (getCartLiveData().getValue().getCart().get(productId) != null &&
                    getCartLiveData().getValue().getCart().get(productId).getGrossPrice() != null) ? Objects.requireNonNull(getCartLiveData().getValue().getCart().get(productId)).getGrossPrice() : 0;
            int itemAmount = (getCartLiveData().getValue().getCart().get(productId) != null &&
                    getCartLiveData().getValue().getCart().get(productId).getAmount() != null) ? Objects.requireNonNull(getCartLiveData().getValue().getCart().get(productId)).getAmount() : 0;
            BigDecimal vat = getCartLiveData().getValue().getCart().get(productId) != null ? (getCartLiveData().getValue().getCart().get(productId)) .getVat() : null;
            // Each item contributes (grossPrice - amount) * quantity. For example, gross 1200,
            // amount 1000 and quantity 3 give 600 for that item's VAT rate.
            int itemPrice = (itemGrossPrice - itemAmount) * quantity;

            // Accumulate the item price by VAT rate in the map
            if (!map.containsKey(vat) || map.get(vat) == null)
                map.put(vat, itemPrice);
            else {
                Integer intValue = map.get(vat);
                // The unboxed sum is written back with put, because changing the Integer in place
                // would not update the map.
                if (intValue != null) intValue += itemPrice;
                map.put(vat, intValue);
            }
        }
    }

    // Convert the VAT-to-price map into an ArrayList of VatInfo
    ArrayList<VatInfo> arrayListVATPrices = new ArrayList<>();
    // Iterate over each VAT rate key and add its corresponding VatInfo
    for (BigDecimal vatRate : map.keySet())
        arrayListVATPrices.add(new VatInfo(vatRate, map.get(vatRate)));

    return arrayListVATPrices;

}

/**
 * Returns the price formatted as a String (for example, "42,50 €").
 * Returns a zero price ("0,00") if the price is missing or cannot be parsed.
 *
 * @param price the price in cents
 * @param addRate true to append the euro symbol
 * @return the formatted price string
 */
public static final String formatPrice(String price, boolean addRate) {
    // Fallback price value
    String priceFormatted = "0,00" + (addRate ? " €" : "");
    try {
        if (price != null) {
            double priceTemp = Double.parseDouble(price) / 100;
            priceFormatted = String.format(Locale.ITALY, "%.02f", priceTemp) + (addRate ? " €" : "");
        }
    }
    catch(Exception ex) { MyApplication.companion.log(ex.toString()); }
    return priceFormatted;
}

public static final MutableLiveData<CartState> getCartLiveData() {
    return MyApplication.companion.getServiceHolder();
}

/**
 * Sums the amount of every cart item multiplied by its quantity.
 *
 * @return the rounded cart total
 */
public static final int getCartTotal() {
    float cartTotal = 0;

    if (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) {
        // Loop through all products in the cart
        for (Integer cartItemId : getCartLiveData().getValue().getCart().keySet()) {
            CartProduct cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getCart().get(cartItemId) : null;
            int itemPrice = 0;
            try {
                if (cartItemTemp != null) itemPrice = cartItemTemp.getAmount();
            } catch (Exception ex) { itemPrice = 0; }

            int quantity = 0;
            try {
                cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getCart().get(cartItemId) : null;
                if (cartItemTemp != null) quantity = cartItemTemp.getQuantity();
            } catch (Exception ex) { quantity = 0; }
            // An item whose amount or quantity cannot be read contributes 0 instead of aborting
            // the whole total.
            itemPrice = itemPrice * quantity;
            cartTotal += itemPrice;
        }
    }
    // Summed as a float and rounded at the end. Very large totals lose precision before the
    // rounding happens.
    return MathKt.roundToInt(cartTotal);
}

/**
 * Returns the cart total minus the sum of every item's gross price multiplied by its quantity.
 *
 * @return the difference between the rounded cart total and the summed gross prices
 */
public static final float getCartDiscount() {
    float cartVatTotal = 0;

    if (getCartLiveData() != null && getCartLiveData().getValue() != null && getCartLiveData().getValue().getCart() != null) {
        // Loop through all products in the cart
        for (Integer cartItemId : getCartLiveData().getValue().getCart().keySet()) {
            CartProduct cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getCart().get(cartItemId) : null;
            int itemPrice = 0;
            try {
                if (cartItemTemp != null) itemPrice = cartItemTemp.getGrossPrice();
            } catch (Exception ex) { itemPrice = 0; }

            int quantity = 0;
            try {
                cartItemTemp = (getCartLiveData() != null && getCartLiveData().getValue() != null) ? getCartLiveData().getValue().getCart().get(cartItemId) : null;
                if (cartItemTemp != null) quantity = cartItemTemp.getQuantity();
            } catch (Exception ex) { quantity = 0; }
            itemPrice = itemPrice * quantity;
            cartVatTotal += itemPrice;
        }
    }

    // The total sums amount * quantity, this sum grossPrice * quantity.
    return (getCartTotal() - cartVatTotal);
}

// Clear all values stored in shared preferences
public static final void clearPreferences() {
    MyApplication.companion.getPref().edit().clear().apply();
}

/**
 * Returns the items in the cart. When uniqueIdAll is false, each item is a new CartItem
 * holding only the productId, sellingTypeId and quantity fields.
 *
 * @param uniqueIdAll true to return the cart items themselves, false for minimal copies
 * @return the list of cart items
 */
public static final ArrayList<CartProduct> getCartItems(boolean uniqueIdAll) {

    ArrayList<CartProduct> listTemp = new ArrayList<>();

    MutableLiveData<CartState> mutableLiveData = MyApplication.companion.getServiceHolder();
    // With true, the live CartItem instances are returned, so changes to them affect the cart.
    // With false, the copies carry only productId, sellingTypeId and quantity.
    if (uniqueIdAll) {
        if (mutableLiveData != null && mutableLiveData.getValue() != null && Objects.requireNonNull(mutableLiveData.getValue()).getCart() != null) {
            // Loop through all products in the cart
            for (CartProduct cartItem : Objects.requireNonNull(mutableLiveData.getValue()).getCart().values()) {
                listTemp.add(cartItem);
            }
        }
    }
    else {
        if (mutableLiveData != null && mutableLiveData.getValue() != null && Objects.requireNonNull(mutableLiveData.getValue()).getCart() != null) {
            // Loop through all products in the cart
            for (Integer productId : Objects.requireNonNull(mutableLiveData.getValue()).getCart().keySet()) {

                MutableLiveData<CartState> currentLiveData = MyApplication.companion.getServiceHolder();
                CartProduct cartItem = (currentLiveData != null && currentLiveData.getValue() != null && currentLiveData.getValue().getCart() != null) ? currentLiveData.getValue().getCart().get(productId) : null;
                CartProduct newCartItem = new CartProduct();

                newCartItem.setProductId(cartItem != null ? cartItem.getProductId() : null);
                newCartItem.setSellingTypeId(cartItem != null ? cartItem.getSellingTypeId() : null);
                newCartItem.setQuantity(cartItem != null ? cartItem.getQuantity() : null);

                listTemp.add(newCartItem);
            }
        }
    }

    return listTemp;
}

/**
 * Creates an ItemDecoration for a RecyclerView, either using the default
 * DividerItemDecoration or a custom DividerDecoration.
 *
 * @param context          the context used to access Drawable resources
 * @param drawable         the drawable resource id for the divider
 * @param orientation      the orientation: DividerItemDecoration.VERTICAL or DividerItemDecoration.HORIZONTAL
 * @param defaultDivider   true to use the default DividerItemDecoration, false for the custom DividerDecoration
 * @return a RecyclerView.ItemDecoration configured with the given drawable
 */
//region Recyclerview decoration
public static final RecyclerView.ItemDecoration createItemDecoration(@NonNull Context context, int drawable, int orientation, boolean defaultDivider) {
    RecyclerView.ItemDecoration itemDecoration;
    if (defaultDivider) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, orientation);
        final Drawable dividerDrawable = ContextCompat.getDrawable(context, drawable);
        if (dividerDrawable != null) dividerItemDecoration.setDrawable(dividerDrawable);
        itemDecoration = dividerItemDecoration;
    }
    else itemDecoration = new DividerDecoration(orientation, ContextCompat.getDrawable(context, drawable));
    return itemDecoration;
}
//endregion

/**
 * Retrieves a string value from SharedPreferences by key and decodes it using CryptoUtils.
 *
 * @param key the preference key to read
 * @param defValue the default value if the key does not exist (default: "")
 * @return the decoded string value
 */
//region CryptoUtils encode/decode
public static final String getDecodedPreference(final String key, String defValue) {
    String cryptedValue = MyApplication.companion.getPref().getString(key, defValue);
    // A missing stored value is decoded as an empty string.
    byte[] decodedBytes = CryptoUtils.decode(cryptedValue != null ? cryptedValue : "");
    return new String(decodedBytes, Charsets.UTF_8);
}

/**
 * Encodes the given value using CryptoUtils and stores it in SharedPreferences under the given key.
 * If the value is empty, the key is saved with an empty string without encoding.
 *
 * @param key the preference key to write
 * @param value the string value to encode and store
 */
public static final void putEncodedPreference(final String key, String value) {
    String cryptedValue = "";
    // An empty value is stored as an empty string without encoding. getDecodedPreference then
    // decodes that empty string.
    if (!value.isEmpty()) {
        byte[] dataBytes = value.getBytes(Charsets.UTF_8);
        cryptedValue = CryptoUtils.encode(dataBytes);
    }
    MyApplication.companion.getPref().edit().putString(key, cryptedValue).apply();
}
//endregion

/**
 * Replaces the current cart state in the service holder.
 * If cartState is null, creates a new empty CartState with an initialized
 * empty cart map, and clears the cart/temp-cart IDs in shared preferences.
 *
 * @param cartState the CartState to set, or null to reset to empty
 */
public static final void setCartState(CartState cartState) {

    // The holder is created first, so both branches below can publish a state.
    if (MyApplication.companion.getServiceHolder() == null) MyApplication.companion.setServiceHolder(new MutableLiveData<>());

    if (cartState != null) {
        MutableLiveData<CartState> mutableLiveData = MyApplication.companion.getServiceHolder();
        if (mutableLiveData != null) mutableLiveData.setValue(cartState);
    }
    else {
        cartState = new CartState();
        // A reset always installs a non-null empty map. The cart helpers depend on this to insert
        // items.
        cartState.setCart(new HashMap<>());
        MutableLiveData<CartState> mutableLiveData = MyApplication.companion.getServiceHolder();
        if (mutableLiveData != null) mutableLiveData.setValue(cartState);
        // Resetting the cart also forgets the stored cart ids, saved as empty strings.
        putEncodedPreference("SHARED_PREF_CART_ID","");
        putEncodedPreference("SHARED_PREF_TEMP_CART_ID","");
    }
}

// Reads the stored device id
public static final String getDeviceId() {
    // Device id is stored encoded in preferences
    return getDecodedPreference("SHAREPREFERENCES_DEVICE_ID", "");
}


/**
 * Generates an MD5 hash from the given string.
 * Returns an empty string if the MD5 algorithm is not available.
 *
 * @param s the string to hash
 * @return the MD5 hash as a hexadecimal string, or "" on error
 */
public static final String md5(final String s) {
    String md5 = "";
    try {
        // Create MD5 Hash
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        digest.update(s.getBytes(Charsets.UTF_8));
        byte[] messageDigest = digest.digest();

        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : messageDigest) {
            // The mask turns the signed byte into 0..255. The padding keeps two hex digits per
            // byte, so a 16-byte digest always gives 32 characters.
            String h = Integer.toHexString(0xFF & aMessageDigest);
            while (h.length() < 2) h = "0" + h;
            hexString.append(h);
        }
        md5 = hexString.toString();

    } catch (NoSuchAlgorithmException e) {
        MyApplication.companion.log(e.toString());
    }
    return md5;
}


// ########################################   Image #####################################


/**
 * Loads an image from a URL into the given ImageView using Picasso.
 * If the URL starts with "http:", it is replaced with "https:" before loading.
 * If no URL is given, the drawable resource is shown directly.
 *
 * @param imageUrl the URL of the image to load
 * @param placeHolder the drawable resource id passed to the request or shown when there is no URL
 * @param target the ImageView where the image will be displayed
 * @param context used to load the drawable when there is no URL
 */
public static final void loadImage(final String imageUrl, final int placeHolder, ImageView target, Context context) {
    if (target != null && imageUrl != null) {
        // Only a leading "http:" is rewritten. The match is case-sensitive, so "HTTP:" is left as
        // is.
        String image = StringsKt.startsWith(imageUrl, "http:", false) ? StringsKt.replace(imageUrl, "http:", "https:", false) : imageUrl;
        try { Picasso.get().load(image).placeholder(placeHolder).into(target); }
        catch (Exception ignored) {MyApplication.companion.log(ignored.toString());}
    }
    else if (target != null) {
        // Without a URL the placeholder resource is loaded directly. The context must then be
        // non-null.
        assert context != null;
        target.setImageDrawable(ContextCompat.getDrawable(context, placeHolder));
    }

}

//*******************************************************
// ############# Notification helper functions ###########
//*******************************************************

public static final void showNotification(final Context context, final String tag, final String url, final String title, final String message, final String idMessage) {

    Intent intent;

    Log.d(tag, "bundle url: " + url);
    Log.d(tag, "bundle title: " + title);
    Log.d(tag, "bundle message: " + message);
    Log.d(tag, "bundle idMessage: " + idMessage);

    // All three branches currently open LoginActivity. The url is still passed on in the extras.
    if (url != null && Objects.equals(url, "MESSAGE")) intent = new Intent(context, LoginActivity.class);
    else if (url != null && StringsKt.startsWith(url, "ORDER_", false)) intent = new Intent(context, LoginActivity.class);
    else intent = new Intent(context, LoginActivity.class);

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clears the activities above the target one
    Bundle bundle = new Bundle();

    // Null fields are replaced with a fixed text, so the receiving activity always gets non-null
    // extras.
    bundle.putString("url", url == null ? "url is null": url);
    bundle.putString("title", title == null ? "url is null": title);
    bundle.putString("message", message == null ? "url is null": message);
    bundle.putString("idMessage", idMessage == null ? "url is null": idMessage);
    intent.putExtras(bundle);

    final String channelId = "channel";
    final String channelHumanReadableTitle = "Channel human readable title";
    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // Request code 0: notifications share one PendingIntent slot, updated with this message's extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.logo_app)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(alarmSound)
            .setContentIntent(pendingIntent)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(message) // include the entire string
            );

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager != null) {
        // Channels exist only from Android O onward. Creating the same id again is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelHumanReadableTitle, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A fixed id of 0 means each new notification replaces the previous one.
        notificationManager.notify(0, notificationCompat.build());
    }

}

/**
 * Ensures that a device ID is present in shared preferences.
 * If no device ID exists, generates a new random UUID and saves it.
 */
public static final void ensureDeviceId() {
    // A blank value, whether missing or decoded as empty, triggers a new UUID. An existing id is
    // never overwritten.
    if (StringsKt.isBlank(CartUtilsKt.getDeviceId())) {
        UUID uuid = UUID.randomUUID();
        String devId = uuid.toString();
        CartUtilsKt.putEncodedPreference("SHAREPREFERENCES_DEVICE_ID", devId);
    }
}

//Card fields binding

public static final void bindCardInfo(CreditCard currentCreditCard, TextView cardHolderTxt, TextView cardLastFourDigitsTxt, TextView cardExpireDateTxt, Context context) {
    if (cardHolderTxt != null) cardHolderTxt.setText(currentCreditCard != null ? currentCreditCard.getCardHolder(): null);
    if (cardHolderTxt != null) cardHolderTxt.setVisibility(currentCreditCard != null && currentCreditCard.getCardHolder() != null && !StringsKt.isBlank(currentCreditCard.getCardHolder()) ? View.VISIBLE : View.GONE);
    // When the card or context is null, the text contains the literal "null". The visibility line
    // below hides the view in that case.
    if (cardLastFourDigitsTxt != null) cardLastFourDigitsTxt.setText((context != null ? context.getString(R.string.PAY_MY_CREDIT_CARD_LAST_FOUR) : null)+ " " +(currentCreditCard != null ? currentCreditCard.getLastFourDigit(): null));
    if (cardLastFourDigitsTxt != null) cardLastFourDigitsTxt.setVisibility(currentCreditCard != null && currentCreditCard.getLastFourDigit() != null && !StringsKt.isBlank(currentCreditCard.getLastFourDigit()) ? View.VISIBLE : View.GONE);
    // The expiry date is always hidden.
    if (cardExpireDateTxt != null) cardExpireDateTxt.setVisibility(View.GONE);
}

//Shipment status binding
public static final void bindShipmentStatus(DeliveryPoint deliveryPoint, TextView whereTxt, TextView whenTxt, TextView notesTxt,
                                     TextView shipment_status_text, View shipment_color_indicator_view, ImageView shipment_when_indicator_img, TextView shipment_when, Context context) {
    // Status "0" selects the expired style. Any other status, including null, uses the shopping
    // style and appends the raw status to the text.
    if (Objects.equals(deliveryPoint != null ? deliveryPoint.getStatus() : null, "0")) {
        if (shipment_status_text != null) shipment_status_text.setText(context.getString(R.string.SHIP_EXPIRED));
        if (shipment_status_text != null) shipment_status_text.setTextColor(ContextCompat.getColor(context, R.color.farmWhite));
        if (shipment_color_indicator_view != null) shipment_color_indicator_view.setBackgroundColor(ContextCompat.getColor(context, R.color.grayOutOfStock));
        if (shipment_status_text != null) shipment_status_text.setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_button_grey_bck_rounded));
        if (shipment_when_indicator_img != null) shipment_when_indicator_img.setColorFilter(ContextCompat.getColor(context, R.color.textColorGreyMiddle), PorterDuff.Mode.SRC_ATOP);
    }
    else {
        if (shipment_status_text != null) shipment_status_text.setText(context.getString(R.string.SHIP_SHOPPING) + ' ' + (deliveryPoint != null ? deliveryPoint.getStatus() : null));
        if (shipment_status_text != null) shipment_status_text.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        if (shipment_color_indicator_view != null) shipment_color_indicator_view.setBackgroundColor(ContextCompat.getColor(context, R.color.farmWhite));
        if (shipment_status_text != null) shipment_status_text.setBackground(ContextCompat.getDrawable(context, R.drawable.drawable_button_primary_bck_border_rounded));
        if (shipment_when_indicator_img != null) shipment_when_indicator_img.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }
    // The reference is shown in parentheses only when it is not blank
    String reference = (deliveryPoint != null && deliveryPoint.getReference() != null && !StringsKt.isBlank(deliveryPoint.getReference())) ? " (" + (deliveryPoint != null ? deliveryPoint.getReference() : null) + ')' : "";
    // Null name or date fields appear as "null" in the text.
    if (whereTxt != null) whereTxt.setText((deliveryPoint != null ? deliveryPoint.getName() : null) + "\n"
            + (deliveryPoint != null ? deliveryPoint.getDate() : null) + reference);
    if (whenTxt != null) whenTxt.setText(deliveryPoint != null ? deliveryPoint.getAddress() : null);

    if (notesTxt != null) notesTxt.setText(deliveryPoint != null ? deliveryPoint.getNote() : null);
}

}
