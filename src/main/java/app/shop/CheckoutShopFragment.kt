package app.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torteria.als.R
import com.torteria.als.activity.ShipmentPuntiRitiroActivity
import com.torteria.als.app.MyApplication
import kotlinx.android.synthetic.main.fragment_checkout_step2_shop_layout.*
import model.DeliveryPoint
import model.DeliveryRequest
import utils.getDecodedPreference

/**
 * Checkout step where the user picks a pickup point and submits the order for the stored cart.
 */
class CheckoutShopFragment : BaseFragment() {

    companion object {
        fun newInstance(): CheckoutShopFragment {
            val fragment =
                CheckoutShopFragment()
            val args =
                Bundle()
            fragment.arguments =
                args
            return fragment
        }
    }

    var deliveryPoint: DeliveryPoint? =
        null
    /**
     * Read once when the fragment object is built, so a cart id changed later is not seen by this
     * instance.
     */
    private val cartId =
        getDecodedPreference(
            "SHARED_PREF_CART_ID"
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_checkout_step2_shop_layout,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        checkoutStep2ShopBackButton?.let {
            it.visibility =
                View.VISIBLE
            it.setOnClickListener {
                goBack()
            }
        }

        checkoutStep2ShopLabel2?.setOnClickListener {
            openPickupPoints()
        }

        checkoutStep2ShopContinueButton?.setOnClickListener {
            submitOrder()
        }
    }

    private fun goBack() {
        (baseActivity).onBackPressed()
    }

    private fun openPickupPoints() {
        val intent = Intent(
            baseActivity,
            ShipmentPuntiRitiroActivity::class.java
        )
        // false asks the picker for its standard pickup points rather than a custom delivery.
        intent.putExtra(
            "customDelivery",
            false
        )
        (baseActivity).resultLauncher.launch(
            intent,
            DeliveryPointResultCallback(
                this
            )
        )
    }

    /**
     * Progress is shown before the request; CheckoutOrderCallback dismisses it on success.
     */
    private fun submitOrder() {
        (baseActivity).showProgress()

        MyApplication.apiService().checkout(
            DeliveryRequest(
                cartId,
                deliveryPoint?.id?.toString()
            )
        ).Q(
            CheckoutOrderCallback(
                this,
                baseActivity
            )
        )
    }
}
