/*
 * Shows the final review step of checkout and hands the order on to confirmation. The factory
 * stores the delivery point, the customer address and two fees in the arguments bundle, and
 * onViewCreated and navigateToConfirmation read that bundle back. onViewCreated computes the
 * payable amount from the cart total, the cart discount and the fee. It fills a three-section
 * list, and shows the subtotal and fee rows only when a fee is charged. The checkout button posts
 * the adapter's note first when there is one, and only then moves on to the next step.
 */
package app.shop

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteria.als.R
import com.torteria.als.activity.CheckoutActivity
import com.torteria.als.app.MyApplication
import app.adapter.CheckoutStep3Adapter
import app.base.BaseActivity
import app.cart.CartUtilsKt.getCartDiscount
import app.cart.CartUtilsKt.getCartLiveData
import app.cart.CartUtilsKt.getCartTotal
import app.cart.CartUtilsKt.formatPrice
import app.cart.CartUtilsKt.getDecodedPreference
import com.torteria.als.ids.ViewIds
import model.Address
import model.Order
import model.OrderNoteRequest
import model.DeliveryPoint
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import retrofit2.Response

class CheckoutStep3Fragment : BaseFragment() {

    companion object Factory {
        /**
         * A null fee or gross fee is stored as 0.0, so a missing fee later hides the fee and
         * subtotal rows, the same as a free delivery.
         */
        fun createInstance(deliveryPoint: DeliveryPoint?, customerAddress: Address?, fee: Double?, feeGross: Double?): CheckoutStep3Fragment {
            val frag = CheckoutStep3Fragment()
            val args = Bundle()

            args.putSerializable("deliveryPoint", deliveryPoint)
            args.putSerializable("customerAddress", customerAddress)
            args.putDouble("fee", fee ?: 0.0)
            args.putDouble("feeGross", feeGross ?: 0.0)

            frag.arguments = args
            return frag
        }
    }

    /**
     * Read once, when the fragment object is constructed, so a note posted later carries the cart
     * id as it stood at that moment.
     */
    private val cartId = getDecodedPreference("SHARED_PREF_CART_ID", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_checkout_step3_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getDouble yields 0.0 for a missing key, and the elvis only covers a null arguments
        // bundle, so both cases end at 0.0.
        val shipCost = arguments?.getDouble("fee") ?: 0.0

        val shipCostGross = arguments?.getDouble("feeGross") ?: 0.0

        val total: Int = getCartTotal()

        val displayTotal = total.toString()

        getCartDiscount()

        // This is a Double because the fee is a Double. For example, a total of 100, a discount of
        // 10 and a fee of 5.5 give 95.5.
        val grandTotal = total - getCartDiscount() + shipCost

        // toInt truncates, so 95.5 is shown as "95", while the exact 95.5 is still passed on to
        // the next step.
        val displayGrandTotal = grandTotal.toInt().toString()

        // The back arrow defers to the host's back handling, and the cast requires the host to be
        // a BaseActivity.
        requireView().findViewById<ImageView>(ViewIds.toolbarBackBtn)?.also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                (activity as BaseActivity).onBackPressed()
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.checkoutStep3Recycler)?.also {
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // Three Order entries, numbered 1 to 3, carry the delivery point with the address,
            // nothing, and the cart's items. The items list is null if the live data, its value or
            // its cart is null.
            val deliverySection = Order(1, arguments?.getSerializable("deliveryPoint") as DeliveryPoint?, arguments?.getSerializable("customerAddress") as Address?, null, null)
            val noteSection = Order(2, null, null, null, null)
            val cartSection = Order(3, null, null, getCartLiveData()?.value?.cart?.values?.toList(), null)
            val items = mutableListOf(deliverySection, noteSection, cartSection)
            val orderAdapter = CheckoutStep3Adapter(requireContext(), items)
            it.adapter = orderAdapter

            // When a fee is charged, the fee row and the subtotal row are both shown, and the
            // subtotal is the cart total before the discount. With no fee, both rows are removed
            // from layout.
            if (shipCost > 0) {
                requireView().findViewById<TextView>(ViewIds.checkoutStep3ShipPrice)?.also { shipPrice ->
                    shipPrice.text = formatPrice(shipCost.toString(), true)
                    shipCostGross.toString()
                }
                requireView().findViewById<TextView>(ViewIds.checkoutStep3ShopPrice)?.also {
                    it.text = formatPrice(displayTotal, true)
                }
                requireView().findViewById<LinearLayout>(ViewIds.checkout_step3_ship_layout)?.also {
                    it.visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(ViewIds.checkout_step3_shop_layout)?.also {
                    it.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<LinearLayout>(ViewIds.checkout_step3_ship_layout)?.also {
                    it.visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(ViewIds.checkout_step3_shop_layout)?.also {
                    it.visibility = View.GONE
                }
            }

            // The total row always shows the truncated grand total, whether or not the fee rows
            // are visible.
            requireView().findViewById<TextView>(ViewIds.checkoutStep3TotalPrice)?.also {
                it.text = formatPrice(displayGrandTotal, true)
            }

            requireView().findViewById<Button>(ViewIds.checkoutStep3Btn)?.also { checkoutBtn ->
                checkoutBtn.setOnClickListener {

                    // Add order note
                    if (orderAdapter.getNote().isNotEmpty()) {
                        (activity as BaseActivity).showProgress()
                        // The request pairs the cart id with the same note text that the adapter
                        // reported as non-empty. Navigation happens only inside onSuccess, after
                        // the progress shown above is dismissed.
                        MyApplication.companion.getRetrofitClient().addOrderNote(OrderNoteRequest(cartId, orderAdapter.getNote())).enqueue(object: ApiCallback<ApiPayload>(activity as BaseActivity) {
                            override fun onSuccess(response: Response<ApiPayload>) {
                                baseActivity.dismissProgress()
                                // A page that was left meanwhile moves on no further.
                                if (isAdded) navigateToConfirmation(displayGrandTotal, grandTotal)
                            }
                        })
                    } else navigateToConfirmation(displayGrandTotal, grandTotal)
                }
            }
        }

    }

    /**
     * Advances the checkout activity's step by one, then opens step 4. It passes the delivery
     * point again from the arguments, together with both the display string and the exact Double
     * total. The host must be a CheckoutActivity, or the cast throws.
     */
    private fun navigateToConfirmation(displayGrandTotal: String, grandTotal: Double) {
        (activity as CheckoutActivity).advanceStep(1)
        (activity as BaseActivity).createFragment(CheckoutStep4Fragment.newInstance(arguments?.get("deliveryPoint") as DeliveryPoint?, displayGrandTotal, grandTotal), true, true, false)
    }
}
