/*
 * Applies the pickup-point picker's result to CheckoutShopFragment. It stores the returned
 * DeliveryPoint, rewrites the address label and enables the continue button only when a point is
 * set. Any result code other than RESULT_CANCELED is handled, and a missing extra clears the
 * current selection.
 */
package app.shop

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import com.torteria.als.R
import model.DeliveryPoint
import app.cart.ActivityLauncher

class DeliveryPointResultCallback(
    private val fragment: CheckoutShopFragment
) : ActivityLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data =
            result.data
        val deliveryPointResult =
            data?.getSerializableExtra(
                "deliveryPoint"
            )
        if (result.resultCode != Activity.RESULT_CANCELED) {
            // An extra of any other type leaves the fragment untouched; a null extra, including
            // one from a missing result Intent, resets the selection.
            if (deliveryPointResult == null || deliveryPointResult is DeliveryPoint) {
                fragment.deliveryPoint =
                    deliveryPointResult
                        as DeliveryPoint?

                var cityName =
                    ""
                // For city "Roma", cityName becomes " (Roma)"; a null or blank city gives an empty
                // suffix.
                with(fragment.deliveryPoint?.city) {
                    cityName =
                        isNullOrBlank()
                            .let { isBlank ->
                                if (isBlank) {
                                    ""
                                } else {
                                    " (${fragment.deliveryPoint?.city})"
                                }
                            }
                }

                if (fragment.deliveryPoint != null) {
                    fragment.checkoutStep2ShopLabel2?.let {
                        it.setTextColor(
                            ContextCompat.getColor(
                                fragment.baseActivity,
                                R.color.farmBlack
                            )
                        )
                    }

                    // Shows the name, then on a second line the address followed by the city
                    // suffix.
                    fragment.checkoutStep2ShopLabel2?.text =
                        "${fragment.deliveryPoint?.name}\n${fragment.deliveryPoint?.address}${cityName}"
                } else {
                    // With no point, the default text colour and the prompt text come back.
                    fragment.checkoutStep2ShopLabel2?.let {
                        it.setTextColor(
                            ContextCompat.getColor(
                                fragment.baseActivity,
                                R.color.textColorBlack
                            )
                        )
                    }

                    fragment.checkoutStep2ShopLabel2?.text = fragment.getString(
                        R.string.CHECKOUT_STEP2_SHOP_TEXT_1
                    )
                }
                // Continue is enabled exactly when a point is stored, and disabled again when a
                // null result clears it.
                fragment.checkoutStep2ShopContinueButton?.isEnabled =
                    fragment.deliveryPoint != null
            }
        }
    }
}
