package com.torteria.als.activity;

import app.base.BaseActivity;

import p8.Checks;

import q2.ApiCallback;
import q2.ApiPayload;

import s9.ApiCall;
import s9.ApiResponse;

import com.torteria.als.app.MyApplication;

public final class PasswordChangeRequestCallback extends ApiCallback<ApiPayload> {
	final ProfileChangePasswordActivity activity;

	PasswordChangeRequestCallback(ProfileChangePasswordActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // q2.ApiCallback
	public void onSuccess(ApiResponse<ApiPayload> response) {
		Checks.f(response, "response");
		ApiCall<ApiPayload> call = MyApplication.Companion.getApiService().getProfile();
		BaseActivity activity = this.activity.getSelf();
		call.enqueue(new PasswordChangeSuccessCallback(this.activity, activity));
	}
}
