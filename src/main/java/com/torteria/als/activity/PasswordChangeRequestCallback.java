/*
 * First step of the password change chain. Once the change request succeeds, it fetches the
 * customer with getCustomer and passes that reply to PasswordChangeSuccessCallback, so the
 * progress shown by onSaveClicked stays up through both calls.
 */
package com.torteria.als.activity;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Call;
import retrofit2.Response;

import com.torteria.als.app.MyApplication;

public final class PasswordChangeRequestCallback extends ApiCallback<ApiPayload> {
	final ProfileChangePasswordActivity activity;

	PasswordChangeRequestCallback(ProfileChangePasswordActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // com.torteria.als.api.ApiCallback
	public void onSuccess(Response<ApiPayload> response) {
		Intrinsics.checkNotNullParameter(response, "response");
		// The change response is not read; only its success matters.
		Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().getCustomer();
		call.enqueue(new PasswordChangeSuccessCallback(this.activity, this.activity.getSelf()));
	}
}
