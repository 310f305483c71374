/*
 * Completes the acceptance started by PrivacyActivity's accept button: on success it hides
 * progress and finishes that activity with RESULT_OK and an empty intent.
 */
package com.torteria.als.activity;

import android.content.Intent;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class PrivacyAcceptCallback extends ApiCallback<ApiPayload> {
	final PrivacyActivity activity;

	PrivacyAcceptCallback(PrivacyActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // com.torteria.als.api.ApiCallback
	public void onSuccess(Response<ApiPayload> response) {
		Intrinsics.checkNotNullParameter(response, "response");
		this.activity.dismissProgress();
		Intent intent = new Intent();
		// -1 is RESULT_OK, while back navigation in PrivacyActivity reports 0.
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}
}
