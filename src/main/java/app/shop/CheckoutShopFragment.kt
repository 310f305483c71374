/*
 * Lets the user pick a pickup point and submit the checkout for the stored cart. The back button
 * hands off to the activity's back handling. The address label launches the pickup-point picker,
 * and DeliveryPointResultCallback writes its result into deliveryPoint and the label. The continue
 * button sends a checkout request that CheckoutOrderCallback handles. deliveryPoint is the state
 * these callbacks share, so submitting before any pick sends a null point id.
 */
package app.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torteria.als.R
import com.torteria.als.activity.ShipmentPuntiRitiroActivity
import com.torteria.als.app.MyApplication
import model.DeliveryPoint
import model.DeliveryRequest
import app.cart.CartUtilsKt.getDecodedPreference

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

    /**
     * Set by DeliveryPointResultCallback, read in submitOrder and read again by
     * CheckoutOrderCallback to build step 3.
     */
    var deliveryPoint: DeliveryPoint? =
        null
    /**
     * Read once, when the fragment object is constructed, so a later change to the stored cart id
     * is not seen by this instance.
     */
    private val cartId =
        getDecodedPreference(
            "SHARED_PREF_CART_ID", ""
        )
    /**
     * These getters look the view up on every access and give null while the fragment has no view,
     * hence the safe calls below.
     */
    val checkoutStep2ShopBackButton get() = view?.findViewById<ImageView>(R.id.checkoutStep2ShopBackButton)
    val checkoutStep2ShopLabel2 get() = view?.findViewById<TextView>(R.id.checkoutStep2ShopLabel2)
    val checkoutStep2ShopContinueButton get() = view?.findViewById<Button>(R.id.checkoutStep2ShopContinueButton)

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

    private fun submitOrder() {
        (baseActivity).showProgress()

        // CheckoutOrderCallback.onSuccess dismisses the progress shown above; the point id is sent
        // as a string, or as null if no point was picked.
        MyApplication.companion.getRetrofitClient().checkout(
            DeliveryRequest(
                cartId,
                deliveryPoint?.id?.toString(), null, null
            )
        ).enqueue(
            CheckoutOrderCallback(
                this,
                baseActivity
            )
        )
    }
}
