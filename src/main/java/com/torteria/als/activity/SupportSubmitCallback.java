/*
 * Handles a successful support message send. It hides the progress indicator and queues a
 * non-cancelable dialog with a single confirm button on the support screen; that screen's onResult
 * then closes it.
 */
package com.torteria.als.activity;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import app.base.BaseActivity;
import app.ui.AlertDialogFragment;
import retrofit2.Response;

public final class SupportSubmitCallback extends ApiCallback<ApiPayload> {
    final SupportActivity activity;

    SupportSubmitCallback(SupportActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override // com.torteria.als.api.ApiCallback
    public void onSuccess(Response<ApiPayload> response) {
        // Progress is dismissed before the finishing check, so it is cleared even when no dialog
        // is shown.
        activity.dismissProgress();
        AlertDialogFragment build = new AlertDialogFragment.DialogBuilder().setMessage(activity.getString(R.string.SUPPORT_4)).setPositiveButton(activity.getString(R.string.POPUP_BUTTON_1)).setCancelable(false).build();
        // No dialog is queued once the activity is finishing. Exceptions from enqueueDialog are
        // logged, not rethrown.
        if (activity.getSelf().isFinishing()) {
            return;
        }
        try {
            activity.enqueueDialog(build);
        } catch (Exception e) {
            MyApplication.companion.log(e.toString());
        }
    }
}
