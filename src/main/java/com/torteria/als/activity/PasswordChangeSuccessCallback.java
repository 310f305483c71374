package com.torteria.als.activity;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import app.base.BaseActivity;

import app.ui.AlertDialogFragment;

import p8.Checks;

import q2.ApiCallback;
import q2.ApiPayload;

import s9.ApiResponse;

public final class PasswordChangeSuccessCallback extends ApiCallback<ApiPayload> {
	final ProfileChangePasswordActivity activity;

	PasswordChangeSuccessCallback(ProfileChangePasswordActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // q2.ApiCallback
	public void onSuccess(ApiResponse<ApiPayload> response) {
		Checks.f(response, "response");
		this.activity.dismissProgress();
		this.activity.setFinishOnSuccess(true);
		AlertDialogFragment dialog = new AlertDialogFragment.DialogBuilder().setMessage(this.activity.getString(R.string.PROFILE_DATA_OK)).setPositiveButton(this.activity.getString(R.string.POPUP_BUTTON_1)).setCancelable(false).build();
		if(!this.activity.isFinishing()) {
			try {
				this.activity.enqueueDialog(dialog);
			}
			catch(Exception e) {
				MyApplication.Companion.logError(e.toString());
			}
		}
	}
}
