/*
 * Runs the home-delivery checkout step, where the user picks a pickup point, a personal address
 * and a delivery hour, then confirms them. The pickup point and the address come back from other
 * activities through result callbacks. The hour arrives through the public setHourPickup. Each
 * choice is stored in a field and written into its TextView, or the view gets its placeholder
 * string and color back. After that, updateNextButton enables confirm by comparing each label with
 * its placeholder. Confirm sends the cart id and the chosen ids in one checkout call. On success
 * it advances the CheckoutActivity and opens step 3 with the returned delivery cost.
 */
package app.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.cart.ActivityLauncher
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.getDecodedPreference
import com.torteria.als.ids.ViewIds
import app.ui.OptionSheetFragment
import com.torteria.als.R
import com.torteria.als.activity.CheckoutActivity
import com.torteria.als.activity.ShipmentPersonalAddressesActivity
import com.torteria.als.activity.ShipmentPuntiRitiroActivity
import com.torteria.als.app.MyApplication
import model.Address
import model.DeliveryPeriod
import model.DeliveryPoint
import model.DeliveryRequest
import retrofit2.Response

class CheckoutHomeFragment : BaseFragment() {

    companion object {
        fun newInstance(): CheckoutHomeFragment {
            val fragment = CheckoutHomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read once when the fragment instance is built, so a later change to the stored preference is
     * not seen by this instance.
     */
    private val cartId = getDecodedPreference("SHARED_PREF_CART_ID", "")
    var deliveryPoint: DeliveryPoint? = null
    private var deliveryPeriod: DeliveryPeriod? = null
    var customerAddress: Address? = null
    /**
     * Maps a view id to the view found for it; it lives only as long as the current view
     * hierarchy.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout_step2_home_layout, container, false)
    }

    override fun onDestroyView() { super.onDestroyView(); clearViews() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button is optional in the layout, but the address text and its space are
        // dereferenced with !! and must exist.
        findViewCached<ImageView>(ViewIds.backButton)?.run { visibility = View.VISIBLE; setOnClickListener(::onBackClick) }
        findViewCached<TextView>(ViewIds.addressText)!!.visibility = View.VISIBLE
        findViewCached<Space>(ViewIds.addressSpace)!!.visibility = View.VISIBLE
        findViewCached<TextView>(ViewIds.pickupText)?.setOnClickListener(::onPickupClick)
        findViewCached<TextView>(ViewIds.addressText)?.setOnClickListener(::onPersonalAddressClick)
        findViewCached<TextView>(ViewIds.shipHourText)?.setOnClickListener(::onShipHourClick)
        findViewCached<Button>(ViewIds.confirmButton)?.setOnClickListener(::onConfirmClick)
    }

    private fun onBackClick(it: View) { baseActivity.onBackPressed() }
    private fun onPickupClick(it: View) {
        val intent = Intent(baseActivity, ShipmentPuntiRitiroActivity::class.java)
        intent.putExtra("customDelivery", true)
        // A cancelled result changes nothing. A null extra on any other result clears the chosen
        // point and restores the placeholder. An extra of another type is ignored.
        baseActivity.resultLauncher.launch(intent, object : ActivityLauncher.ResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                val extra = result.data?.getSerializableExtra("deliveryPoint")
                if (result.resultCode != Activity.RESULT_CANCELED) {
                    if (extra == null || extra is DeliveryPoint) {
                        deliveryPoint = extra as DeliveryPoint?
                        val suffix = if (!deliveryPoint?.name.isNullOrBlank()) " (" + deliveryPoint?.name + ")" else ""
                        if (deliveryPoint != null) {
                            findViewCached<TextView>(ViewIds.pickupText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.farmBlack))
                            findViewCached<TextView>(ViewIds.pickupText)?.text = deliveryPoint?.address + "\n" + deliveryPoint?.city + suffix
                        } else { findViewCached<TextView>(ViewIds.pickupText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.textColorBlack)); findViewCached<TextView>(ViewIds.pickupText)?.text = getString(R.string.CHECKOUT_STEP2_HOME_TEXT_1) }
                    }
                }
                // Runs on every return, cancelled or not, so the confirm state always matches the
                // labels.
                updateNextButton()
            }
        })
    }
    private fun onPersonalAddressClick(it: View) {
        val intent = Intent(baseActivity, ShipmentPersonalAddressesActivity::class.java)
        baseActivity.resultLauncher.launch(intent, object : ActivityLauncher.ResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                val extra = result.data?.getSerializableExtra("customerAddress")
                if (result.resultCode != Activity.RESULT_CANCELED) {
                    if (extra == null || extra is Address) {
                        // Same rules as the pickup callback: cancel keeps the old address, and a
                        // null extra resets it to the placeholder.
                        customerAddress = extra as Address?
                        if (customerAddress != null) {
                            findViewCached<TextView>(ViewIds.addressText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.farmBlack))
                            // Builds three lines: door bell name; street plus ", " and house
                            // number when one is set; zip, city name and province in parentheses.
                            // For example, "Via Roma", 5, "00100", "Roma", "RM" gives "Via Roma,
                            // 5" and "00100 Roma (RM)".
                            findViewCached<TextView>(ViewIds.addressText)?.text = (customerAddress?.doorBellName ?: "") + "\n" +
                                    (customerAddress?.let { (it.deliveryAddress ?: "") + (if (it.houseNumber != null) ", " + it.houseNumber else "") }) + "\n" +
                                    (customerAddress?.run { (zipCode ?: "") + " " + (city?.name ?: "") + (if (province != null) " (" + province + ")" else "") }) }
                        else { findViewCached<TextView>(ViewIds.addressText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.textColorBlack)); findViewCached<TextView>(ViewIds.addressText)?.text = getString(R.string.CHECKOUT_STEP2_HOME_TEXT_2) }
                    }
                }
                updateNextButton()
            }
        })
    }
    private fun onShipHourClick(it: View) {
        if (!baseActivity.isFinishing) {
            // The sheet is added through childFragmentManager, so it belongs to this fragment. It
            // is skipped while the host activity is finishing.
            val optionSheet = OptionSheetFragment.newInstance(RegexPatterns.ProfileRequirement.SHIPHOUR)
            optionSheet.show(childFragmentManager.beginTransaction(), null)
        }
    }
    private fun onConfirmClick(it: View) {
        // The progress indicator is dismissed in onSuccess.
        baseActivity.showProgress()
        // Period and address ids are turned into strings with a non-safe toString, so a
        // missing value is sent as the text "null" rather than as null.
        MyApplication.companion.getRetrofitClient().checkout(DeliveryRequest(cartId, deliveryPoint?.id?.toString(), deliveryPeriod?.id.toString(), customerAddress?.id.toString())).enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
            override fun onSuccess(response: Response<ApiPayload>) {
                // The cast requires the host to be a CheckoutActivity. Step 3 receives the chosen
                // point and address plus fee and gross, which are null if the body or its
                // deliveryCost is missing.
                baseActivity.dismissProgress(); (baseActivity as CheckoutActivity).advanceStep(1)
                baseActivity.createFragment(CheckoutStep3Fragment.createInstance(deliveryPoint, customerAddress, response.body()?.deliveryCost?.fee, response.body()?.deliveryCost?.deliveryGross), true, true, false)
            }
        })
    }

    // The next step is enabled only once pickup point, address and delivery hour are all chosen
    private fun updateNextButton() { findViewCached<Button>(ViewIds.confirmButton)?.isEnabled = findViewCached<TextView>(ViewIds.pickupText)!!.text != getString(R.string.CHECKOUT_STEP2_HOME_TEXT_1) && findViewCached<TextView>(ViewIds.addressText)!!.text != getString(R.string.CHECKOUT_STEP2_HOME_TEXT_2) && findViewCached<TextView>(ViewIds.shipHourText)!!.text != getString(R.string.CHECKOUT_STEP2_HOME_TEXT_3) }

    /**
     * A null period restores the placeholder text, which keeps confirm disabled. Otherwise the
     * period's own deliveryPeriod text becomes the label.
     */
    fun setHourPickup(deliveryPeriod: DeliveryPeriod?) {
        this.deliveryPeriod = deliveryPeriod
        if (this.deliveryPeriod != null) {
            findViewCached<TextView>(ViewIds.shipHourText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.farmBlack))
            findViewCached<TextView>(ViewIds.shipHourText)?.text = this.deliveryPeriod?.deliveryPeriod }
        else {
            findViewCached<TextView>(ViewIds.shipHourText)?.setTextColor(ContextCompat.getColor(baseActivity, R.color.textColorBlack))
            findViewCached<TextView>(ViewIds.shipHourText)!!.text = getString(R.string.CHECKOUT_STEP2_HOME_TEXT_3) }
        updateNextButton()
    }

    /**
     * Called from onDestroyView, so views from a destroyed hierarchy are never handed out after
     * the view is recreated.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    // Finds a view under the fragment's root once and keeps it until the view is destroyed
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // A miss while the fragment has no view returns null without caching, so a later call
        // retries the lookup.
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        // The cast is unchecked, so the caller's T must match the view's actual class.
        return found as T
    }

}
