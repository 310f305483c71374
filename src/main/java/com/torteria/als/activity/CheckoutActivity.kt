/*
 * Runs a multi-step checkout screen with a progress bar. onCreate reads the "shippingOptions"
 * extra to pick the first fragment, which also sets totalSteps, then animates the bar to the
 * current step's share of 100. advanceStep and back presses move currentStep and animate the bar
 * again. Views are looked up once and then cached by id.
 */
package com.torteria.als.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.base.BaseActivity
import app.cart.RegexPatterns
import com.torteria.als.R
import model.SelectableItem
import app.shop.BaseFragment
import app.shop.CheckoutHomeFragment
import app.shop.CheckoutShopFragment
import app.shop.CheckoutStep1Fragment
import com.torteria.als.ids.ViewIds

class CheckoutActivity : BaseActivity() {

    private var currentStep = 1
    private var totalSteps = 0

    private fun updateProgress() {
        // With currentStep 2 and totalSteps 5 the bar animates to 200/5 = 40 over 500 ms; integer
        // division truncates, so 1 of 3 gives 33.
        ObjectAnimator.ofInt(
            findCachedView(ViewIds.progressBar) as ProgressBar,
            "progress",
            (currentStep * 100) / totalSteps
        ).setDuration(500).start()
    }

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Only non-null lookups are cached, so an id that is missing is searched again on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun advanceStep(delta: Int) {
        currentStep += delta
        updateProgress()
    }

    override fun onBackPressed() {
        // On the last step back presses are ignored; otherwise normal back handling runs and the
        // step drops by one.
        if (currentStep != totalSteps) {
            super.onBackPressed()
            advanceStep(-1)
        }
    }

    // A single in-store or home-delivery option skips straight to its own flow, one step shorter
    private val fragment: BaseFragment
        get() = (intent.getSerializableExtra("shippingOptions") as? ArrayList<*>).let { shippingOptions ->
            if (
                shippingOptions != null
                && !shippingOptions.isEmpty()
                && shippingOptions.size <= 1
            ) {
                if ((shippingOptions[0] as SelectableItem).id == RegexPatterns.DeliveryType.NEGOZIO) {
                    totalSteps = 4
                    CheckoutShopFragment.newInstance()
                } else if ((shippingOptions[0] as SelectableItem).id == RegexPatterns.DeliveryType.DOMICILIO) {
                    totalSteps = 4
                    CheckoutHomeFragment.newInstance()
                } else {
                    // A single unmatched option gets the full five-step flow, like zero or several
                    // options.
                    totalSteps = 5
                    CheckoutStep1Fragment.newInstance()
                }
            } else {
                totalSteps = 5
                CheckoutStep1Fragment.newInstance()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        (findCachedView(ViewIds.progressBar) as ProgressBar).max = 100
        // Reading fragment here sets totalSteps before updateProgress divides by it, since
        // totalSteps starts at 0.
        createFragment(fragment, true, false, true)
        updateProgress()
    }

}
