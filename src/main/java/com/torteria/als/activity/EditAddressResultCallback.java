/*
 * Reloads the address list after the editor opened for an existing address returns: any result
 * other than 0 (cancelled) triggers a new fetch, including -1 after a save or a delete.
 */
package com.torteria.als.activity;

import androidx.activity.result.ActivityResult;

import app.cart.ActivityLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class EditAddressResultCallback implements ActivityLauncher.ResultCallback<ActivityResult> {
    final ShipmentPersonalAddressesActivity activity;

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(activityResult, "result");
        // Back in the editor sends 0, so leaving without changes does not reload.
        if (activityResult.getResultCode() != 0) {
            ShipmentPersonalAddressesActivity.reloadAddresses(this.activity);
        }
    }

    EditAddressResultCallback(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity) {
        this.activity = shipmentPersonalAddressesActivity;
    }
}
