/*
 * Returns the cart from a successful reorder response to the screen that opened the orders list,
 * then closes the orders screen; ProfileAllOrdersActivity's OrderActionHandler enqueues it.
 */
package com.torteria.als.activity;

import android.content.Intent;

import java.util.ArrayList;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class CartResultCallback extends ApiCallback<ApiPayload> {
	final ProfileAllOrdersActivity activity;

	CartResultCallback(ProfileAllOrdersActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // com.torteria.als.api.ApiCallback
	public void onSuccess(Response<ApiPayload> response) {
		Intrinsics.checkNotNullParameter(response, "response");
		ApiPayload payload = response.body();
		// A missing body gives a null cart, which is still sent as the TEMPCART extra.
		ArrayList tempCart = payload == null ? null : payload.getCart();

		Intent intent = new Intent();
		intent.putExtra("TEMPCART", tempCart);
		// -1 is RESULT_OK; the progress that reorder showed is not dismissed here because the
		// activity is finished.
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
