/*
 * Profile screen: each menu row opens its own activity, the header shows the customer held in
 * baseActivity.pendingEvents, and a horizontal list shows up to three recent orders. onViewCreated
 * wires the listeners, the observer and the adapter, then calls loadRecentOrders. Its callback
 * hands the result to updateOrdersView, which switches the loader, message, list and title.
 * Reorder and all-orders results both pass through updateCart, which rebuilds the CartState and
 * refreshes MainActivity. Profile deletion is confirmed by a dialog whose answer comes back
 * through onResult, matched by the "DELETE_PROFILE" extra.
 */
package com.torteria.als.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.OrderAdapter
import app.cart.ActivityLauncher
import app.cart.CartUtilsKt.createItemDecoration
import app.cart.CartUtilsKt.getDeviceId
import app.cart.CartUtilsKt.setCartState
import app.shop.BaseFragment
import app.ui.AlertDialogFragment
import com.torteria.als.R
import com.torteria.als.activity.MainActivity
import com.torteria.als.activity.ProfileAllOrdersActivity
import com.torteria.als.activity.ProfileChangePasswordActivity
import com.torteria.als.activity.ProfileCreditCardActivity
import com.torteria.als.activity.ProfileDataActivity
import com.torteria.als.activity.ProfileOrderDetailActivity
import com.torteria.als.activity.ProfileSettingsActivity
import com.torteria.als.activity.ShipmentPersonalAddressesActivity
import com.torteria.als.activity.SupportActivity
import com.torteria.als.app.MyApplication
import model.CartProduct
import model.CartState
import model.OrderSummary
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import retrofit2.Response
import java.io.Serializable
import java.util.Locale
import kotlin.math.roundToInt

class ProfileFragment : BaseFragment(), AlertDialogFragment.ResultListener {
    /**
     * Null until onViewCreated builds it, so the adapter?. calls in updateOrdersView do nothing
     * before that. The custom layout manager also reads it to size items.
     */
    var adapter: OrderAdapter? = null
        private set

    /**
     * Helper method to update cart state and UI
     * Stores the given products as the current cart and refreshes the cart display
     */
    private fun updateCart(products: ArrayList<CartProduct>?) {
        // Runs even when products is null, so the spinner shown by the reorder callback still
        // closes when the response body has no cart.
        baseActivity.dismissProgress()
        if (products != null) {
            (baseActivity as MainActivity).showCartLoader(false)
            //update cart
            val cartState: CartState = CartState()
            // Keyed by selling type id, so two products with the same id keep only the later one
            // in the map while both quantities still add to qty. For example, ids 5 and 5 with
            // quantities 2 and 3 give one entry and qty 5.
            val cart: HashMap<Int?, CartProduct?> = HashMap<Int?, CartProduct?>()
            var qty: Int = 0
            for (p: CartProduct in products) {
                cart.put(p.getSellingTypeId(), p)
                // A null quantity counts as 0.
                qty += p.getQuantity() ?: 0
            }
            cartState.setQuantity(qty)
            cartState.setCart(cart)
            // The new state is stored first, then the MainActivity badge is set to the same total
            // and the cart view is refreshed.
            setCartState(cartState)
            (baseActivity as MainActivity).updateCartBadge(qty)
            (baseActivity as MainActivity).refreshCart()
        }
    }

    private fun openAddresses(view: View) {
        val addresses: Intent = Intent(baseActivity, ShipmentPersonalAddressesActivity::class.java)
        // Flag read by the addresses activity; its meaning lives there.
        addresses.putExtra("profile", true)
        startActivity(addresses)
    }

    private fun openCreditCards(view: View) {
        val creditCards: Intent = Intent(baseActivity, ProfileCreditCardActivity::class.java)
        startActivity(creditCards)
    }

    private fun openProfileData(view: View) {
        val profileData: Intent = Intent(baseActivity, ProfileDataActivity::class.java)
        // Passes the current customer value, which may be null because of the nullable cast.
        profileData.putExtra("customer", baseActivity.pendingEvents.getValue() as Serializable?)
        baseActivity.resultLauncher.launch(
            profileData, object : ActivityLauncher.ResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    // Any result other than cancelled refetches the customer, since the data
                    // activity may have changed it.
                    if (result.getResultCode() != Activity.RESULT_CANCELED) {
                        // need to refresh customer data
                        MyApplication.companion.getRetrofitClient().getCustomer().enqueue(
                            object : ApiCallback<ApiPayload>(baseActivity) {
                                override fun onSuccess(response: Response<ApiPayload>) {
                                    if (result.getResultCode() != Activity.RESULT_CANCELED) {
                                        // Writing the new customer into pendingEvents lets the
                                        // observer registered in onViewCreated redraw the name and
                                        // email.
                                        baseActivity.pendingEvents.setValue(response.body()?.getCustomer())
                                    }
                                }
                            })
                    }
                }
            })
    }

    private fun openChangePassword(v: View) {
        val passwordChange: Intent = Intent(baseActivity, ProfileChangePasswordActivity::class.java)
        startActivity(passwordChange)
    }

    private fun logout(v: View) {
        baseActivity.restartAtLogin()
    }

    private fun openSettings(v: View) {
        val settings: Intent = Intent(baseActivity, ProfileSettingsActivity::class.java)
        startActivity(settings)
    }

    private fun openSupport(view: View) {
        val support: Intent = Intent(baseActivity, SupportActivity::class.java)
        startActivity(support)
    }

    private fun confirmDeleteProfile(view: View) {
        val dialog: AlertDialogFragment = AlertDialogFragment.DialogBuilder()
            .setTitle(getString(R.string.POPUP_WARNING))
            .setMessage(getString(R.string.PROFILE_TEXT34_CLEAN))
            .setPositiveButton(getString(R.string.POPUP_BUTTON_2))
            .setNegativeButton(getString(R.string.POPUP_BUTTON_3))
            .setExtra("DELETE_PROFILE")
            .setCancelable(true)
            .build()

        // The dialog is only posted while the activity is alive and the fragment is attached. Any
        // exception from postDialog is logged and swallowed, so no dialog appears.
        if (!baseActivity.isFinishing() && isAdded) {
            try {
                postDialog(dialog)
            } catch (e: Exception) {
                MyApplication.companion.log(e.toString())
            }
        }
    }

    private fun loadRecentOrders() {
        // Puts the section into its loading state: title hidden, message cleared, loader shown,
        // list hidden. updateOrdersView undoes this when the request ends, whether it succeeds or
        // fails.
        requireView().findViewById<TextView>(R.id.profile_my_order).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.profile_my_order).setText("")
        requireView().findViewById<ProgressBar>(R.id.profile_my_order_loader).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvOrderListMessage).setText("")
        requireView().findViewById<RecyclerView>(R.id.profile_my_order_recycler_view).setVisibility(View.GONE)

        MyApplication.companion.getRetrofitClient().getOrders().enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
            override fun onSuccess(response: Response<ApiPayload>) {
                val orders: ArrayList<OrderSummary> = response.body()?.getOrders() ?: ArrayList()
                // Keeps at most the first three orders: 5 orders give 3, 2 orders give 2.
                val recentOrders: List<OrderSummary> = orders.take(
                    (if (orders.size > 3) 3 else orders.size)
                )
                // An empty list shows the PROFILE_TEXT13 message with the list hidden, and the
                // title becomes a retry action. If the fragment has no context, the message is
                // null and shows blank.
                if (orders.isEmpty()) {
                    updateOrdersView(
                        this@ProfileFragment.context?.getString(R.string.PROFILE_TEXT13),
                        false,
                        recentOrders
                    )
                } else {
                    updateOrdersView("", true, recentOrders)
                }
            }

            override fun onError(e: Throwable?, response: Response<ApiPayload>?, msg: String?, code: Int?) {
                val errorCode: Int? = response?.body()?.getCode()
                // A body code of 206 or 401 shows the message and sends the user back to login.
                // Any other failure shows the message, clears the list and offers retry.
                if (errorCode == 206 || errorCode == 401) {
                    Toast.makeText(baseActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show()
                    baseActivity.restartAtLogin()
                } else {
                    updateOrdersView(msg, false, ArrayList())
                }
            }
        })
    }

    private fun updateOrdersView(
        message: String?, showList: Boolean,
        orders: List<OrderSummary?>?
    ) {
        // Uses the nullable view, so view lookups are skipped when no view exists at callback
        // time.
        val progressBar = view?.findViewById<ProgressBar>(R.id.profile_my_order_loader)
        progressBar?.visibility = View.GONE
        val messageTextView = view?.findViewById<TextView>(R.id.tvOrderListMessage)
        messageTextView?.text = message ?: ""
        val orderListTitle = view?.findViewById<TextView>(R.id.profile_my_order)
        orderListTitle?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.profile_my_order_recycler_view)?.visibility =
            if (showList) View.VISIBLE else View.GONE
        // Always resets the adapter's data, so a failed load also clears orders shown earlier.
        adapter?.setOrders(orders)


        // The title's text and click target follow showList: open all orders when the list is
        // shown, otherwise reload.
        if (showList) {
            orderListTitle?.text = getString(R.string.PROFILE_TEXT11)
            orderListTitle?.setOnClickListener { view -> openAllOrders(view) }
        } else {
            orderListTitle?.text = getString(R.string.PROFILE_TEXT12)
            orderListTitle?.setOnClickListener { view -> retryLoadOrders(view) }
        }

    }

    private fun openAllOrders(view: View?) {

        val allOrders = Intent(baseActivity, ProfileAllOrdersActivity::class.java)
        baseActivity.resultLauncher.launch(
            allOrders, object : ActivityLauncher.ResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    // Only a non-cancelled result that carries an Intent is used. The TEMPCART
                    // extra is cast to a product list, and if it is absent, updateCart only
                    // dismisses progress.
                    if (result.getResultCode() != Activity.RESULT_CANCELED && result.getData() != null) {
                        val products =
                            result.getData()
                                ?.getSerializableExtra("TEMPCART") as ArrayList<CartProduct>?
                        updateCart(products)
                    }
                }
            })
    }

    private fun retryLoadOrders(view: View?) {
        loadRecentOrders()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE hides the back arrow but keeps its space in the toolbar.
        requireView().findViewById<ImageView>(R.id.topbar_back).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.PROFILE_TITLE)
        // Bound to the view lifecycle, so updates stop once the view is destroyed. PROFILE_TEXT00
        // is filled with name and surname, both upper-cased in the default locale and joined by a
        // space.
        baseActivity.pendingEvents.observe(
            getViewLifecycleOwner(),
            { customer ->
                requireView().findViewById<TextView>(R.id.tvProfileName).text =
                    baseActivity.getString(R.string.PROFILE_TEXT00).format(
                        customer?.getName()?.uppercase(Locale.getDefault()) + " " + customer?.getSurname()?.uppercase(
                            Locale.getDefault()
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvProfileEmail).text = customer?.getEmail()
            })

        requireView().findViewById<TextView>(R.id.tvProfileAddresses).setOnClickListener { view -> openAddresses(view) }
        requireView().findViewById<TextView>(R.id.tvProfileCards).setOnClickListener { view -> openCreditCards(view) }
        requireView().findViewById<TextView>(R.id.tvProfileData).setOnClickListener { view -> openProfileData(view) }
        requireView().findViewById<TextView>(R.id.tvProfilePassword).setOnClickListener { view -> openChangePassword(view) }
        requireView().findViewById<TextView>(R.id.tvProfileLogout).setOnClickListener { view -> logout(view) }
        requireView().findViewById<TextView>(R.id.tvProfileSettings).setOnClickListener { view -> openSettings(view) }
        requireView().findViewById<TextView>(R.id.tvProfileSupport).setOnClickListener { view -> openSupport(view) }

        // The delete-profile row and its separator are always made visible here.
        requireView().findViewById<TextView>(R.id.profile_34).setVisibility(
            View.VISIBLE
        )
        requireView().findViewById<FrameLayout>(R.id.profile_34_separator).setVisibility(
            View.VISIBLE
        )

        requireView().findViewById<TextView>(R.id.profile_34).setOnClickListener { view -> confirmDeleteProfile(view) }

        val orders: RecyclerView? = requireView().findViewById<RecyclerView>(R.id.profile_my_order_recycler_view)
        orders?.setLayoutManager(
            LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false)
        )
        // The first lambda reorders: it shows progress, sends the device id and order id, and
        // passes the returned cart to updateCart, which dismisses progress. The second opens the
        // order detail with the id and the order, and reloads recent orders on any non-cancelled
        // result.
        adapter = OrderAdapter(
            context,
            ArrayList<OrderSummary?>(),
            { order ->
                baseActivity.showProgress()
                MyApplication.companion.getRetrofitClient().reorder(getDeviceId(), order?.getId())
                    .enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                        override fun onSuccess(response: Response<ApiPayload>) {
                            updateCart(response.body()?.getCart())
                        }
                    })
            },
            { order ->
                val orderDetail: Intent = Intent(
                    baseActivity,
                    ProfileOrderDetailActivity::class.java
                )
                orderDetail.putExtra("idOrder", order?.getId())
                orderDetail.putExtra("order", order)
                baseActivity.resultLauncher.launch(
                    orderDetail, object : ActivityLauncher.ResultCallback<ActivityResult> {
                        override fun onActivityResult(result: ActivityResult) {
                            if (result.getResultCode() != Activity.RESULT_CANCELED) {
                                loadRecentOrders()
                            }
                        }
                    })
            })
        orders?.setAdapter(adapter)
        // Replaces the layout manager set a few lines above, so item widths come from this
        // override.
        val lm: LinearLayoutManager =
            object : LinearLayoutManager(
                baseActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            ) {
                // Sets each item's width when params are checked. One item fills the list width;
                // with several, each takes 85 percent, so width 1000 gives 850 and the next card
                // is partly visible. Returning true accepts the changed params.
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // dynamic width for view
                    val onlyOne: Boolean = this@ProfileFragment.adapter?.getItemCount() == 1
                    val width: Int = getWidth()
                    val maxW: Int = (width * 0.85).roundToInt()
                    lp.width = if (onlyOne) width else maxW
                    return true
                }
            }
        orders?.setLayoutManager(lm)

        // Adds spacing between cards using the divider_space drawable.
        orders?.addItemDecoration(
            createItemDecoration(
                baseActivity,
                R.drawable.divider_space,
                0,
                false
            )
        )

        // Called after the adapter is attached, so the first result has a list to fill.
        loadRecentOrders()
    }

    /**
     * Acts only on the positive button for the "DELETE_PROFILE" purpose, the extra set in
     * confirmDeleteProfile. When deletion succeeds, progress is dismissed and the app restarts at
     * login.
     */
    override fun onResult(purpose: String?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if ("DELETE_PROFILE" == purpose) {
                baseActivity.showProgress()
                MyApplication.companion.getRetrofitClient().deleteProfile()
                    .enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                        override fun onSuccess(response: Response<ApiPayload>) {
                            baseActivity.dismissProgress()
                            baseActivity.restartAtLogin()
                        }
                    })
            }
        }
    }

    companion object {
        fun newInstance(): ProfileFragment {
            val fragment: ProfileFragment = ProfileFragment()
            // Gives the fragment an empty arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
