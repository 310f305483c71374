/*
 * Last step of the password change chain, run when the follow-up getCustomer call succeeds: it
 * hides progress, marks the screen to close on the next dialog result and shows a confirmation
 * dialog that cannot be cancelled.
 */
package com.torteria.als.activity;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import app.base.BaseActivity;

import app.ui.AlertDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class PasswordChangeSuccessCallback extends ApiCallback<ApiPayload> {
	final ProfileChangePasswordActivity activity;

	PasswordChangeSuccessCallback(ProfileChangePasswordActivity activity, BaseActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override  // com.torteria.als.api.ApiCallback
	public void onSuccess(Response<ApiPayload> response) {
		Intrinsics.checkNotNullParameter(response, "response");
		this.activity.dismissProgress();
		// Set before the dialog is shown so that any later onResult call on the activity leaves
		// the screen.
		this.activity.setFinishOnSuccess(true);
		AlertDialogFragment dialog = new AlertDialogFragment.DialogBuilder().setMessage(this.activity.getString(R.string.PROFILE_DATA_OK)).setPositiveButton(this.activity.getString(R.string.POPUP_BUTTON_1)).setCancelable(false).build();
		// A finishing activity is not given the dialog, and any exception from enqueueDialog is
		// only logged.
		if(!this.activity.isFinishing()) {
			try {
				this.activity.enqueueDialog(dialog);
			}
			catch(Exception e) {
				MyApplication.companion.log(e.toString());
			}
		}
	}
}
