package com.torteria.als.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import app.adapter.HomePagerAdapter
import app.base.BaseActivity
import app.cart.CartUtilsKt
import app.shop.CartFragment
import com.torteria.als.R
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.app.MyApplication
import com.torteria.als.fragment.ProfileFragment
import model.CartState
import model.Category
import retrofit2.Response

/**
 * Main screen after login: the home tab (a pager of catalogue pages), the cart tab with its badge
 * and the profile tab. Pages that the catalogue opens go to child_content over the home pager; the
 * tabs and the pages shown over those (the product info) go to main_content, on top; a tab closes
 * the pages opened before it.
 */
class MainActivity : BaseActivity() {
    /** The categories of the home page; ProductSearchFragment shows and replaces them. */
    var products: ArrayList<Category> = ArrayList()

    /**
     * The home page waits for the category search, so it starts with the categories it will show;
     * customer data and the cart are set up alongside.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The cart helpers only add to a cart that is held, so an empty one is held from the start.
        if (CartUtilsKt.getCartLiveData()?.value == null) {
            MyApplication.companion.setServiceHolder(MutableLiveData(CartState().apply { cart = HashMap() }))
        }
        // Null stands for the home page: the pages opened over the tabs are closed and the home
        // pager shows again.
        findViewById<View>(R.id.homeTab).setOnClickListener { showTab(null) }
        findViewById<View>(R.id.cartTab).setOnClickListener { setCartTabVisible(true) }
        findViewById<View>(R.id.profileTab).setOnClickListener { showTab(ProfileFragment.newInstance()) }

        MyApplication.companion.getRetrofitClient().getCustomer().enqueue(object : ApiCallback<ApiPayload>(self) {
            override fun onSuccess(response: Response<ApiPayload>) {
                pendingEvents.value = response.body()?.customer
            }
        })
        // The home page is built once the categories are in (or have failed), so it starts from them.
        showProgress()
        // With no query and no category the search answers every category, which is what the home
        // page lists.
        MyApplication.companion.getRetrofitClient().searchProducts(null, null).enqueue(object : ApiCallback<ApiPayload>(self) {
            override fun onSuccess(response: Response<ApiPayload>) {
                // Only the default onError dismisses the progress, so a success has to dismiss it
                // here.
                dismissProgress()
                products = response.body()?.categories ?: ArrayList()
                showHome()
            }

            override fun onError(t: Throwable?, response: Response<ApiPayload>?, message: String?, code: Int?) {
                // The default dismisses the progress and shows the error; the home page is still
                // built, from the empty list.
                super.onError(t, response, message, code)
                showHome()
            }
        })
    }

    /** The cart may have changed on another screen (an order's detail), so the badge is drawn from the held cart. */
    override fun onResume() {
        super.onResume()
        updateCartBadge(CartUtilsKt.getCartLiveData()?.value?.quantity)
    }

    private fun showHome() {
        // The answer can arrive after the activity has started finishing; the pager is then left
        // without an adapter.
        if (!isFinishing) {
            findViewById<ViewPager>(R.id.homePager).adapter = HomePagerAdapter(self, supportFragmentManager)
        }
    }

    /**
     * Shows a tab: null is the home page, any other fragment goes to main_content. The pages opened
     * over the previous tab are closed first.
     */
    private fun showTab(tab: Fragment?) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, not just the top
        // one.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val current = supportFragmentManager.findFragmentById(R.id.main_content)
        if (tab != null) {
            createFragment(tab, true)
        } else if (current != null) {
            // Going home removes the tab fragment, so main_content no longer covers the home
            // pager.
            supportFragmentManager.beginTransaction().remove(current).commit()
        }
        // The pager is hidden under every other tab, so only one of them shows at a time.
        findViewById<View>(R.id.homePager).visibility = if (tab == null) View.VISIBLE else View.GONE
    }

    /** true shows the cart tab (kept as it is when it already shows), false the home page. */
    fun setCartTabVisible(visible: Boolean) {
        if (!visible) {
            showTab(null)
        } else if (supportFragmentManager.findFragmentById(R.id.main_content) !is CartFragment) {
            showTab(CartFragment.newInstance())
        }
    }

    /** The number of items on the cart tab; none (or null) hides the badge. */
    fun updateCartBadge(quantity: Int?) {
        val badge = findViewById<TextView>(R.id.cartBadge)
        // Null counts as 0. The text is set even when the badge is hidden.
        badge.text = (quantity ?: 0).toString()
        badge.visibility = if ((quantity ?: 0) > 0) View.VISIBLE else View.GONE
    }

    /** A spinner on the cart tab while a new cart is on its way. */
    fun showCartLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.cartLoader).visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Publishes the held cart again, so that whatever shows it redraws. */
    fun refreshCart() {
        // Setting the same value again still makes LiveData notify every observer.
        CartUtilsKt.getCartLiveData()?.let { it.value = it.value }
    }
}
