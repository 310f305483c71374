/*
 * Handles the reply to the customer update. It dismisses the progress indicator, marks the profile
 * as saved and queues a non-cancelable confirmation dialog; answering it makes ProfileDataActivity
 * finish with RESULT_OK.
 */
package com.torteria.als.activity;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import app.base.BaseActivity;
import app.ui.AlertDialogFragment;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class SaveCustomerCallback extends ApiCallback<ApiPayload> {

    final ProfileDataActivity activity;

    SaveCustomerCallback(ProfileDataActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<ApiPayload> response) {
        activity.dismissProgress();
        // The flag is set before the dialog is queued, so onResult already sees it when the user
        // answers.
        activity.setProfileSaved(true);
        AlertDialogFragment build =
                new AlertDialogFragment.DialogBuilder()
                        .setMessage(activity.getString(R.string.PROFILE_DATA_OK))
                        .setPositiveButton(activity.getString(R.string.POPUP_BUTTON_1))
                        .setCancelable(false)
                        .build();
        // No dialog is queued while the activity is finishing, and enqueue failures are only
        // logged.
        if (!activity.isFinishing()) {
            try {
                activity.enqueueDialog(build);
            } catch (Exception e) {
                MyApplication.companion.log(e.toString());
            }
        }
    }
}
