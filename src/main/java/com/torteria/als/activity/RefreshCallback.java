/*
 * Handles the reply to a notification setting update by fetching all settings again into the list
 * of the ProfileSettingsActivity it was given; the response body is never read.
 */
package com.torteria.als.activity;

import app.base.BaseActivity;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class RefreshCallback extends ApiCallback<ApiPayload> {

    final ProfileSettingsActivity activity;

    RefreshCallback(ProfileSettingsActivity profileSettingsActivity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = profileSettingsActivity;
    }

    @Override
    public void onResponse(Response<ApiPayload> response) {
        ProfileSettingsActivity.reloadSettings(activity);
    }
}
