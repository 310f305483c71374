/*
 * Reloads the address list after the add-address editor returns: any result other than 0
 * (cancelled), such as the -1 the editor sends after a successful save, makes
 * ShipmentPersonalAddressesActivity fetch its addresses again.
 */
package com.torteria.als.activity;

import androidx.activity.result.ActivityResult;

import app.cart.ActivityLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class AddAddressResultCallback implements ActivityLauncher.ResultCallback<ActivityResult> {
    final ShipmentPersonalAddressesActivity activity;

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A null result throws here before any result code is read.
        Intrinsics.checkNotNullParameter(activityResult, "result");
        if (activityResult.getResultCode() != 0) {
            ShipmentPersonalAddressesActivity.reloadAddresses(this.activity);
        }
    }

    AddAddressResultCallback(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity) {
        this.activity = shipmentPersonalAddressesActivity;
    }
}
