/*
 * Runs the last payment step of checkout: it offers three payment choices as checkboxes that
 * exclude each other, shows the total, and enables a pay button only once the choice is complete.
 * newInstance stores the delivery point, the total text and a double in the arguments, and
 * onViewCreated reads them back. selectedCard is shared state: setSelectedCard fills it, every
 * checkbox change clears it, and onPayClick reads it. Paying sends either placeOrder, which leads
 * to a web page (options 2 and 3), or confirmOrder (option 1). Both paths then move the hosting
 * CheckoutActivity on by one step and show CheckoutStep5Fragment.
 */
package app.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.cart.ActivityLauncher
import app.cart.RegexPatterns.ProfileRequirement
import app.cart.CartUtilsKt.formatPrice
import app.cart.CartUtilsKt.getDecodedPreference
import app.cart.CartUtilsKt.getDeviceId
import com.torteria.als.R
import com.torteria.als.activity.CheckoutActivity
import com.torteria.als.activity.WebViewActivity
import com.torteria.als.app.MyApplication
import com.torteria.als.ids.ViewIds
import model.CreditCard
import model.DeliveryPoint
import model.OrderIdRequest
import retrofit2.Response
import app.ui.OptionSheetFragment

class CheckoutStep4Fragment : BaseFragment() {
    /**
     * Card chosen for option 3. It is null until setSelectedCard receives a card with a non-null
     * id. It is reset to null on every checkbox change, so after switching options the user must
     * choose a card again.
     */
    private var selectedCard: CreditCard? = null
    /**
     * Filled from the arguments in onViewCreated. Its isPickup flag hides option 1 and decides the
     * delivery flag sent to placeOrder. A null value is treated as not pickup.
     */
    private var deliveryPoint: DeliveryPoint? = null
    /**
     * Read once, when the fragment object is constructed, with "" as the fallback. It is the cart
     * identifier sent by both placeOrder and confirmOrder.
     */
    private val cartId: String = getDecodedPreference("SHARED_PREF_CART_ID", "")

    /**
     * Needs the view to exist, because requireView throws otherwise. A card with a non-null id is
     * stored, its holder and last four digits are shown in option 3's text in farmBlack, and pay
     * is enabled. A null card or a null id clears the selection, restores the
     * CHECKOUT_STEP4_TEXT_1 placeholder and disables pay. The placeholder matters: the checkbox
     * listeners treat any option 3 text other than that string as "a card has been chosen".
     */
    fun setSelectedCard(card: CreditCard?) {
        requireView().findViewById<Button>(ViewIds.CHECKOUT_STEP4_PAY).also { payButton ->
            card?.id?.let {
                selectedCard = card

                val optionText = requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.setTextColor(ContextCompat.getColor(baseActivity, R.color.farmBlack)) }
                optionText?.text = "${selectedCard?.cardHolder}\n${context?.getString(R.string.PAY_MY_CREDIT_CARD_LAST_FOUR)} ${selectedCard?.lastFourDigit}"
                payButton.isEnabled = true
            } ?: run {
                selectedCard = null

                val optionText = requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.setTextColor(ContextCompat.getColor(baseActivity, R.color.textColorBlack)) }
                optionText?.text = getString(R.string.CHECKOUT_STEP4_TEXT_1)
                payButton.isEnabled = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_checkout_step4_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key yields null, which leaves option 1 visible and counts as delivery when
        // paying.
        deliveryPoint = arguments?.get("deliveryPoint") as DeliveryPoint?
        val totalAmount = arguments?.getString("totalAmount") ?: ""
        // getDouble returns 0.0 when the key is absent, so the Elvis fallback applies only when
        // arguments is null.
        val totaleShopAndShipWithoutVat = arguments?.getDouble("totaleShopAndShipWithoutVat") ?: 0.0

        // Option 1 is hidden only for pickup points; options 2 and 3 are always shown.
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1).also { it.visibility = if (deliveryPoint?.isPickup == true) View.GONE else View.VISIBLE }
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2).also { it.visibility = View.VISIBLE }
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3).also { it.visibility = View.VISIBLE }


        requireView().findViewById<ImageView>(ViewIds.CHECKOUT_STEP4_BACK)?.also { backImage ->
            backImage.visibility = View.VISIBLE
            backImage.setOnClickListener {
                onBackClick(it)
            }
        }
        // First render with no discount: the discount row is hidden and the total is formatted
        // from the argument string.
        updateTotals(totalAmount, null)
        // Checking any option unchecks the other two, and that runs their listeners synchronously
        // with isChecked false. Each listener then resets option 3's text and colour, clears
        // selectedCard and recomputes pay. Example: option 3 is checked with a card and the user
        // checks option 1. Option 3's listener hides the card text and clears the card, then
        // option 1's listener finishes with pay enabled.
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            updateTotals(totalAmount, null)
            if (isChecked) {
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2).also { it.isChecked = false }
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3).also { it.isChecked = false }
                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).also { it.visibility = View.GONE }

                val discountText: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_1_DISCOUNT)
                val discountValue: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_1_DISCOUNT_VALUE)
                updateDiscount(totalAmount, totaleShopAndShipWithoutVat, discountText, discountValue)
            }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).also { it.text = getString(R.string.CHECKOUT_STEP4_TEXT_1) }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.setTextColor(ContextCompat.getColor(baseActivity, R.color.grayEditTextHint)) }
            selectedCard = null
            requireView().findViewById<Button>(ViewIds.CHECKOUT_STEP4_PAY)?.also { payButton ->
                payButton.isEnabled = requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.isChecked == true ||
                        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.isChecked == true ||
                        (requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3)?.isChecked == true &&
                                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).text != getString(R.string.CHECKOUT_STEP4_TEXT_1))
            }
        }

        // Same flow as option 1, using option 2's own discount views.
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            updateTotals(totalAmount, null)
            if (isChecked) {
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.also { it.isChecked = false }
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3).also { it.isChecked = false }
                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).also { it.visibility = View.GONE }

                val discountText: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_2_DISCOUNT)
                val discountValue: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_2_DISCOUNT_VALUE)
                updateDiscount(totalAmount, totaleShopAndShipWithoutVat, discountText, discountValue)
            }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).also { it.text = getString(R.string.CHECKOUT_STEP4_TEXT_1) }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.setTextColor(ContextCompat.getColor(baseActivity, R.color.grayEditTextHint)) }
            selectedCard = null
            requireView().findViewById<Button>(ViewIds.CHECKOUT_STEP4_PAY)?.also { payButton ->
                payButton.isEnabled = requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.isChecked == true ||
                        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.isChecked == true ||
                        (requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3)?.isChecked == true &&
                                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).text != getString(R.string.CHECKOUT_STEP4_TEXT_1))
            }
        }

        // Unlike the other two options, this one also toggles the visibility of the card text row:
        // it is shown on check and hidden on uncheck.
        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            updateTotals(totalAmount, null)
            if (isChecked) {
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.also { it.isChecked = false }
                requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.also { it.isChecked = false }
                // Made visible so the user can tap it to open the card sheet (see the click
                // listener below).
                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.visibility = View.VISIBLE }

                val discountText: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_3_DISCOUNT)
                val discountValue: TextView = requireView().findViewById(ViewIds.CHECKOUT_STEP4_CHOOSE_3_DISCOUNT_VALUE)
                updateDiscount(totalAmount, totaleShopAndShipWithoutVat, discountText, discountValue)
            } else {
                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.visibility = View.GONE }
                updateTotals(totalAmount, null)
            }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.text = getString(R.string.CHECKOUT_STEP4_TEXT_1) }
            requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.also { it.setTextColor(ContextCompat.getColor(baseActivity, R.color.grayEditTextHint)) }
            selectedCard = null
            requireView().findViewById<Button>(ViewIds.CHECKOUT_STEP4_PAY)?.also { payButton ->
                payButton.isEnabled = requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_1)?.isChecked == true ||
                        requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.isChecked == true ||
                        (requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3)?.isChecked == true &&
                                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT).text != getString(R.string.CHECKOUT_STEP4_TEXT_1))
            }
        }

        // Tapping option 3's text opens the credit card option sheet.
        requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_CHOOSE_3_TEXT)?.setOnClickListener {
            showCreditCardDialog(it)
        }

        requireView().findViewById<Button>(ViewIds.CHECKOUT_STEP4_PAY).setOnClickListener {
            onPayClick(it)
        }
    }

    private fun updateDiscount(totalAmount: String, totaleShopAndShipWithoutVat: Double, discountText: TextView, discountValue: TextView) {
    }

    private fun onBackClick(view: View) {
        baseActivity.onBackPressed()
    }

    /**
     * Returns early while the activity is finishing, so no sheet is shown on an activity that is
     * closing.
     */
    private fun showCreditCardDialog(view: View) {
        when {
            baseActivity.isFinishing -> { return@showCreditCardDialog }
        }
        val dialog = OptionSheetFragment.newInstance(ProfileRequirement.CREDITCARD)
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // Shown through the child fragment manager with a null tag, so the sheet belongs to this
        // fragment rather than to the activity.
        dialog.show(transaction, null)
    }


    private fun onPayClick(view: View) {
        // Progress is shown before either request and dismissed inside the onResponse handlers
        // below.
        baseActivity.showProgress()

        when {
            // Options 2 and 3 are paid through a web page
            requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_2)?.isChecked == true ||
                    requireView().findViewById<CheckBox>(ViewIds.CHECKOUT_STEP4_CHOOSE_3)?.isChecked == true -> {
                // Arguments: the cart id; whether a card is selected; the card id as text (with
                // option 2 selectedCard is null, so Kotlin's toString yields "null"); the device
                // id; and a delivery flag that is true unless the delivery point is pickup.
                MyApplication.companion.getRetrofitClient().placeOrder(cartId, selectedCard?.let{true}?:false, selectedCard?.id.toString(), getDeviceId(), !(deliveryPoint?.isPickup == true)).enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                    override fun onResponse(response: Response<ApiPayload>) {
                        baseActivity.dismissProgress()
                        Intent(baseActivity, WebViewActivity::class.java).also {
                            // Uses the response body's url, falling back to an empty string when
                            // the body or its url is null.
                            it.putExtra("URL", response.body()?.url ?: "")
                            baseActivity.resultLauncher.launch(it, object : ActivityLauncher.ResultCallback<ActivityResult> {
                                override fun onActivityResult(result: ActivityResult) {
                                    when {
                                        // Any result other than RESULT_CANCELED counts as
                                        // completed payment. Cancelling leaves the user on this
                                        // step with pay still available.
                                        result.resultCode != Activity.RESULT_CANCELED -> {
                                            (baseActivity as CheckoutActivity).advanceStep(1)
                                            baseActivity.createFragment(CheckoutStep5Fragment.newInstance(), true, true, false)
                                        }
                                    }
                                }
                            })
                        }
                    }
                })
            }
            else -> {
                // Reached when option 1 is checked. It sends only the cart id, and no web page is
                // involved.
                MyApplication.companion.getRetrofitClient().confirmOrder(OrderIdRequest(cartId)).enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                    override fun onResponse(response: Response<ApiPayload>) {
                        baseActivity.dismissProgress()
                        (baseActivity as CheckoutActivity).advanceStep(1)
                        baseActivity.createFragment(CheckoutStep5Fragment.newInstance(), true, true, false)
                    }
                })
            }
        }
    }

    /**
     * A discount of null or "0" hides the discount row; any other value shows the row with the
     * formatted discount. The total line is rewritten on every call in either case.
     */
    private fun updateTotals(totalAmount: String, discount: String?) {
        when {
            discount == null || discount == "0" -> {
                requireView().findViewById<LinearLayout>(ViewIds.CHECKOUT_STEP4_DISCOUNT_LAYOUT).also { it.visibility = View.GONE }
            }
            else -> {
                requireView().findViewById<LinearLayout>(ViewIds.CHECKOUT_STEP4_DISCOUNT_LAYOUT).also { it.visibility = View.VISIBLE }
                requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_DISCOUNT_VALUE).also { it.text = formatPrice(discount, true) }
            }
        }

        // The total comes unchanged from the totalAmount argument string; nothing is recomputed
        // here.
        requireView().findViewById<TextView>(ViewIds.CHECKOUT_STEP4_TOTAL).also { it.text = formatPrice(totalAmount, true) }
    }

    companion object Factory {
        /**
         * The bundle keys must match those read in onViewCreated. putSerializable requires
         * DeliveryPoint to be Serializable. A null totalAmount is stored as is and read back as
         * "".
         */
        fun newInstance(deliveryPoint: DeliveryPoint?, totalAmount: String?, totaleShopAndShipWithoutVat: Double): CheckoutStep4Fragment {
            return CheckoutStep4Fragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("deliveryPoint", deliveryPoint)
                bundle.putString("totalAmount", totalAmount)
                bundle.putDouble("totaleShopAndShipWithoutVat", totaleShopAndShipWithoutVat)
                arguments = bundle
            }
        }
    }

}
