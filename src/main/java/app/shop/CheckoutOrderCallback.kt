package app.shop

import api.ApiCallback
import api.ApiPayload
import app.base.BaseActivity
import com.torteria.als.activity.CheckoutActivity
import s9.t_2

/**
 * Handles a successful checkout by moving the activity on one step and opening the summary.
 */
class CheckoutOrderCallback(
    private val fragment: CheckoutShopFragment,
    activity: BaseActivity
) : ApiCallback<ApiPayload>(activity) {

    override fun onSuccess(
        response: t_2<ApiPayload>
    ) {
        fragment.baseActivity.dismissProgress()

        (fragment.baseActivity
            as CheckoutActivity).advanceStep(
            1
        )

        // Delivery fee and gross come from the response and are null when the payload has no
        // delivery cost.
        fragment.baseActivity.replaceFragment(
            CheckoutStep3Fragment.createInstance(
                fragment.deliveryPoint,
                null,
                response.a()?.deliveryCost?.fee,
                response.a()?.deliveryCost?.deliveryGross
            ),
            addToBackStack = true,
            animated = true,
            fromOpeningCheckout = false
        )
    }
}
