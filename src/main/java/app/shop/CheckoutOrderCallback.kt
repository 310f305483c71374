/*
 * When the checkout request succeeds, closes the progress indicator, moves the host
 * CheckoutActivity forward one step and opens the step-3 fragment with the fragment's delivery
 * point and the fee and gross from the response.
 */
package app.shop

import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.base.BaseActivity
import com.torteria.als.activity.CheckoutActivity
import retrofit2.Response

class CheckoutOrderCallback(
    private val fragment: CheckoutShopFragment,
    activity: BaseActivity
) : ApiCallback<ApiPayload>(activity) {

    override fun onSuccess(
        response: Response<ApiPayload>
    ) {
        fragment.baseActivity.dismissProgress()

        (fragment.baseActivity
            as CheckoutActivity).advanceStep(
            1
        )

        // A null body or a null deliveryCost passes null for both the fee and the gross.
        fragment.baseActivity.createFragment(
            CheckoutStep3Fragment.createInstance(
                fragment.deliveryPoint,
                null,
                response.body()?.deliveryCost?.fee,
                response.body()?.deliveryCost?.deliveryGross
            ),
            toMain = true,
            addToBackStack = true,
            replace = false
        )
    }
}
