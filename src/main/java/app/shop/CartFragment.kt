/*
 * Shows the shopping cart as a list, keeps its totals in step with the shared cart state and
 * starts checkout. The adapter gets two callbacks, one adding an item and one decreasing it; each
 * changes the cart, refreshes the adapter at that row and reruns updateSummary. The observer on
 * the cart LiveData does the same for changes made elsewhere. updateSummary caches the cart total,
 * which the checkout button sends with the items to saveCart. A successful save stores the
 * returned cart id and requests shipping, and ShippingCallback then opens CheckoutActivity.
 */
package app.shop

import android.content.DialogInterface
import android.content.Intent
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
import app.adapter.CartAdapter
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.base.BaseActivity
import app.cart.RegexPatterns.OrderSource
import app.cart.CartUtilsKt.addCartItem
import app.cart.CartUtilsKt.decreaseCartItem
import app.cart.CartUtilsKt.formatPrice
import app.cart.CartUtilsKt.getCartDiscount
import app.cart.CartUtilsKt.getCartItems
import app.cart.CartUtilsKt.getCartLiveData
import app.cart.CartUtilsKt.getCartTotal
import app.cart.CartUtilsKt.putEncodedPreference
import app.cart.CartUtilsKt.setCartState
import com.torteria.als.ids.ViewIds
import app.ui.AlertDialogFragment
import app.ui.OptionSheetFragment
import app.cart.RegexPatterns.ProfileRequirement
import com.torteria.als.R
import com.torteria.als.activity.CheckoutActivity
import com.torteria.als.activity.MainActivity
import com.torteria.als.app.MyApplication
import model.OrderCart
import retrofit2.Response

class CartFragment : BaseFragment(), AlertDialogFragment.ResultListener {
    /**
     * Cart total from the last updateSummary run. It stays 0 until the first run, and it is the
     * value the checkout button posts, so it is only as fresh as the last refresh.
     */
    private var total: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_cart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(ViewIds.toolbarBack)?.visibility = View.INVISIBLE
        view.findViewById<TextView>(ViewIds.toolbarTitle)?.text = getString(R.string.CART_TITLE)
        view.findViewById<RecyclerView>(ViewIds.cartList)?.layoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // A null animator turns off RecyclerView item animations for the in-place updates made
        // through updateItems.
        view.findViewById<RecyclerView>(ViewIds.cartList)?.itemAnimator = null
        // The first items come from the current cart value and may be null when no cart exists
        // yet; later values arrive through the observer below.
        view.findViewById<RecyclerView>(ViewIds.cartList)?.adapter =
            CartAdapter(
                baseActivity,
                OrderSource.CART,
                getCartLiveData()?.value?.cart?.values,
                { item, position ->
                    addCartItem(baseActivity as MainActivity, item, item?.sellingTypeId)
                    (view.findViewById<RecyclerView>(ViewIds.cartList)?.adapter as CartAdapter)
                        .updateItems(getCartLiveData()?.value?.cart?.values, position)
                    // Rerunning the summary after each change keeps the total, the checkout button
                    // and the empty view in step with the row just updated.
                    updateSummary()
                },
                { item, quantity, position ->
                    decreaseCartItem(
                        baseActivity as MainActivity, item?.sellingTypeId,
                        quantity
                    )
                    (view.findViewById<RecyclerView>(ViewIds.cartList)?.adapter as CartAdapter)
                        .updateItems(getCartLiveData()?.value?.cart?.values, position)
                    updateSummary()
                })

        // The observer is tied to viewLifecycleOwner, so it stops once the view is destroyed. It
        // passes -1 rather than a row position.
        getCartLiveData()?.observe(viewLifecycleOwner, {
            (view.findViewById<RecyclerView>(ViewIds.cartList)?.adapter as CartAdapter).updateItems(
                it?.cart?.values,
                -1
            )
            updateSummary()
        })


        view.findViewById<Button>(ViewIds.cartCheckout)!!.setOnClickListener {
            // ShippingCallback dismisses this progress indicator once the shipping request
            // answers, after the save has succeeded.
            baseActivity.showProgress()
            // Sends the items from getCartItems(false) with the total cached by updateSummary.
            // CartSaveCallback then handles the answer and chains the shipping request.
            MyApplication.companion.getRetrofitClient().saveCart(OrderCart(getCartItems(false), total, null))
                .enqueue(CartSaveCallback(this, baseActivity))
            (baseActivity as MainActivity).setCartTabVisible(true)
        }

        view.findViewById<ImageView>(ViewIds.toolbarClear)!!.setOnClickListener {
            val message = getString(R.string.CART_CLEAN)
            val dialog = AlertDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.POPUP_WARNING))
                .setMessage(message)
                .setPositiveButton(getString(R.string.POPUP_BUTTON_2))
                .setNegativeButton(getString(R.string.POPUP_BUTTON_3))
                .setCancelable(true)
                .build()
            // The dialog is posted only while the activity is not finishing and the fragment is
            // attached. Any exception from posting is logged rather than thrown.
            if (!baseActivity.isFinishing && isAdded) {
                try {
                    postDialog(dialog = dialog)
                } catch (e: Exception) {
                    MyApplication.companion.log(e.toString())
                }
            }
        }

        // The total opens the VAT breakdown of the cart in the option sheet.
        view.findViewById<TextView>(ViewIds.cartTotal)?.setOnClickListener {
            // Same guard as the clear button, so the sheet is not shown from a detached fragment
            // or a finishing activity.
            if (!baseActivity.isFinishing && isAdded) {
                OptionSheetFragment.newInstance(ProfileRequirement.VAT).show(childFragmentManager, null)
            }
        }
    }

    /**
     * A positive answer blanks both stored cart ids, resets the cart state to null and sets the
     * badge to 0. It then redraws the list and summary from the now-empty state.
     */
    override fun onResult(tag: String?, which: Int) {
        // Any other button or a cancel leaves the cart untouched.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            putEncodedPreference("SHARED_PREF_CART_ID", "")
            putEncodedPreference("SHARED_PREF_TEMP_CART_ID", "")
            setCartState(null)
            (baseActivity as MainActivity).updateCartBadge(0)
            (view?.findViewById<RecyclerView>(ViewIds.cartList)?.adapter as CartAdapter).updateItems(
                getCartLiveData()?.value?.cart?.values,
                -1
            )
            updateSummary()
        }
    }

    /**
     * Holds the fragment so that the follow-up shipping request can reach the fragment and its
     * activity.
     */
    class CartSaveCallback(
        private val fragment: CartFragment,
        activity: BaseActivity
    ) : ApiCallback<ApiPayload>(activity) {
        override fun onSuccess(response: Response<ApiPayload>) {
            // A missing body or cart id is stored as an empty string, which is the same value the
            // clear action writes.
            val cartId = response.body()?.cartId ?: ""
            putEncodedPreference("SHARED_PREF_CART_ID", cartId)

            // The shipping request starts only from this success path, after the cart id has been
            // stored.
            MyApplication
                .companion.getRetrofitClient().shipping()
                .enqueue(ShippingCallback(fragment, fragment.baseActivity))
        }

        /**
         * Opens checkout whether or not shipping options arrive; on failure the intent carries no
         * options. A cart page that was left meanwhile opens nothing.
         */
        class ShippingCallback(
            private val fragment: CartFragment,
            activity: BaseActivity
        ) : ApiCallback<ApiPayload>(activity) {
            override fun onSuccess(response: Response<ApiPayload>) {
                fragment.baseActivity.dismissProgress()
                // Progress is dismissed before this check, so it does not stay on screen when the
                // fragment has been detached in the meantime.
                if (!fragment.isAdded) return
                val intent = Intent(fragment.baseActivity, CheckoutActivity::class.java)
                intent.putExtra(
                    "shippingOptions",
                    response.body()?.shippingOptions
                )
                fragment.startActivity(intent)
            }

            override fun onError(
                throwable: Throwable?,
                response: Response<ApiPayload>?,
                message: String?,
                code: Int?
            ) {
                fragment.baseActivity.dismissProgress()
                if (!fragment.isAdded) return
                fragment.startActivity(Intent(fragment.baseActivity, CheckoutActivity::class.java))
            }
        }
    }

    /**
     * Reads the total, discount and cart contents from the shared cart helpers. Every view access
     * is null-safe, so a call after the view is gone leaves the UI alone but still updates total.
     */
    private fun updateSummary() {
        total = getCartTotal()
        view?.findViewById<TextView>(ViewIds.cartTotal)?.text =
            "€ ${formatPrice(total.toString(), false)}"
        // Checkout is enabled only when the cart map has entries. A null cart counts as empty, and
        // the same test shows the empty layout.
        view?.findViewById<Button>(ViewIds.cartCheckout)?.isEnabled =
            getCartLiveData()?.value?.cart.isNullOrEmpty().not()
        view?.findViewById<LinearLayout>(ViewIds.cartEmpty)?.visibility =
            if (getCartLiveData()?.value?.cart.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The clear icon goes by quantity rather than the cart map, with a null quantity treated
        // as 0. INVISIBLE rather than GONE keeps its space in the toolbar.
        view?.findViewById<ImageView>(ViewIds.toolbarClear)?.visibility =
            if (getCartLiveData()?.value?.quantity ?: 0 > 0) View.VISIBLE else View.INVISIBLE
        view?.findViewById<TextView>(ViewIds.cartDiscount)?.text =
            "€ ${formatPrice(getCartDiscount().toString(), false)}"
    }

    companion object Factory {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): CartFragment {
            val fragment = CartFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
