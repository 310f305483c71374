/*
 * Handles the reply to the reorder request. It dismisses the progress indicator and, when the
 * payload carries a cart, rebuilds it into a new CartState keyed by selling type id with the
 * summed quantity. That state is then stored as the current cart through CartUtilsKt.setCartState.
 */
package com.torteria.als.activity;

import java.util.HashMap;

import app.base.BaseActivity;
import app.cart.CartUtilsKt;

import model.CartProduct;
import model.CartState;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class ItemsCallback extends ApiCallback<ApiPayload> {
    final ProfileOrderDetailActivity activity;

    ItemsCallback(ProfileOrderDetailActivity profileOrderDetailActivity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = profileOrderDetailActivity;
    }

    @Override
    public void onResponse(Response<ApiPayload> response) {
        activity.dismissProgress();
        ApiPayload payload = response.body();
        // Without a cart in the body, the current cart state is left exactly as it was.
        if ((payload != null ? payload.getCart() : null) != null) {
            CartState state = new CartState();
            HashMap<Integer, CartProduct> map = new HashMap<>();
            ApiPayload payload2 = response.body();
            int quantity = 0;
            if (payload2 != null) {
                Iterable cartProducts = payload2.getCart();
                if (cartProducts != null) {
                    quantity = 0;
                    for (CartProduct product : (Iterable<CartProduct>) cartProducts) {
                        // Products sharing a selling type id overwrite each other in the map, so
                        // the last one wins, but each still adds to the total; a null quantity
                        // counts as 0, e.g. quantities 2, null and 3 give 5.
                        map.put(product.getSellingTypeId(), product);
                        Integer productQuantity = product.getQuantity();
                        quantity += productQuantity != null ? productQuantity.intValue() : 0;
                    }
                }
            }
            state.setQuantity(quantity);
            state.setCart(map);
            CartUtilsKt.setCartState(state);
        }
    }
}
