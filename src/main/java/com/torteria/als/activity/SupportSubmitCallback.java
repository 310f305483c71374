package com.torteria.als.activity;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import api.ApiCallback;
import api.ApiPayload;
import app.base.BaseActivity;
import app.ui.AlertDialogFragment;
import http.ApiResponse;

public final class SupportSubmitCallback extends ApiCallback<ApiPayload> {
    final SupportActivity activity;

    SupportSubmitCallback(SupportActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override // api.ApiCallback
    public void onSuccess(ApiResponse<ApiPayload> response) {
        activity.dismissProgress();
        AlertDialogFragment build = new AlertDialogFragment.DialogBuilder().setMessage(activity.getString(R.string.SUPPORT_4)).setPositiveButton(activity.getString(R.string.POPUP_BUTTON_1)).setCancelable(false).build();
        if (activity.getSelf().isFinishing()) {
            return;
        }
        try {
            activity.enqueueDialog(build);
        } catch (Exception e) {
            MyApplication.Companion.logError(e.toString());
        }
    }
}
