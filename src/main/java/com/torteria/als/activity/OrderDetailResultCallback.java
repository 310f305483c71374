/*
 * Reloads the orders list through refreshOrders after the order detail screen returns.
 */
package com.torteria.als.activity;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.Intrinsics;

import app.cart.ActivityLauncher;

public final class OrderDetailResultCallback implements ActivityLauncher.ResultCallback<ActivityResult> {
	final ProfileAllOrdersActivity activity;

	OrderDetailResultCallback(ProfileAllOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityResult(ActivityResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		// 0 is RESULT_CANCELED, so RESULT_OK (-1) or any custom code triggers a reload.
		if(result.getResultCode() != 0) {
			ProfileAllOrdersActivity.refreshOrders(activity);
		}
	}
}
