package com.torteria.als.activity;

import android.content.Intent;

import app.base.BaseActivity;

import p8.Checks;

import q2.ApiCallback;
import q2.ApiPayload;

import s9.ApiResponse;

public final class PrivacyAcceptCallback extends ApiCallback<ApiPayload> {
	final PrivacyActivity activity;

	PrivacyAcceptCallback(PrivacyActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // q2.ApiCallback
	public void onSuccess(ApiResponse<ApiPayload> response) {
		Checks.f(response, "response");
		this.activity.dismissProgress();
		Intent intent = new Intent();
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
