package com.torteria.als.activity;

import android.content.Intent;

import java.util.ArrayList;

import app.base.BaseActivity;

import p8.Checks;

import q2.ApiCallback;
import q2.ApiPayload;

import s9.ApiResponse;

public final class CartResultCallback extends ApiCallback<ApiPayload> {
	final ProfileAllOrdersActivity activity;

	CartResultCallback(ProfileAllOrdersActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // q2.ApiCallback
	public void onSuccess(ApiResponse<ApiPayload> response) {
		Checks.f(response, "response");
		ApiPayload payload = response.body();
		ArrayList tempCart = payload == null ? null : payload.getTempCart();

		Intent intent = new Intent();
		intent.putExtra("TEMPCART", tempCart);
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
