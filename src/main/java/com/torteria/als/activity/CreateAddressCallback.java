/*
 * Handles a successful create-address request sent by the editor's save click. It hides the
 * progress indicator shown before the request, returns -1 with an empty Intent and closes the
 * editor, and that non-cancelled result makes the list screen reload.
 */
package com.torteria.als.activity;

import android.content.Intent;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import app.base.BaseActivity;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class CreateAddressCallback extends ApiCallback<ApiPayload> {
    final ShipmentNewPersonalAddressActivity activity;

    CreateAddressCallback(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = shipmentNewPersonalAddressActivity;
    }

    @Override
    public void onSuccess(Response<ApiPayload> apiResponse) {
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        this.activity.dismissProgress();
        // The -1 code is what the list screen's result callback checks for.
        this.activity.setResult(-1, new Intent());
        this.activity.finish();
    }
}
