/*
 * First checkout step, where a home checkbox and a shop checkbox act as a mutually exclusive
 * choice. The next button is enabled only while one of the boxes is checked. Both checkbox
 * listeners apply the same rule: checking one box unchecks the other, then the button state is
 * recomputed from both boxes. The next button advances CheckoutActivity's step counter and adds
 * the home or shop fragment on top of this one on the back stack, so going back returns here.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.torteria.als.ids.ViewIds
import com.torteria.als.R
import com.torteria.als.activity.CheckoutActivity

class CheckoutStep1Fragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_checkout_step1_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(ViewIds.toolbarBack)?.visibility = View.VISIBLE
        // The toolbar arrow performs the activity's back action.
        view.findViewById<ImageView>(ViewIds.toolbarBack)?.setOnClickListener {
            baseActivity.onBackPressed()
        }

        view.findViewById<CheckBox>(ViewIds.checkoutStep1Home)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                // Unchecking the other box fires that box's own listener, which recomputes the
                // button state with the same result.
                view.findViewById<CheckBox>(ViewIds.checkoutStep1Shop)!!.isChecked = false
            // The state is recomputed on every change, including unchecking, so clearing the only
            // checked box disables next again.
            view.findViewById<Button>(ViewIds.checkoutStep1Next)?.isEnabled =
                view.findViewById<CheckBox>(ViewIds.checkoutStep1Shop)?.isChecked == true ||
                        view.findViewById<CheckBox>(ViewIds.checkoutStep1Home)?.isChecked == true
        }

        view.findViewById<CheckBox>(ViewIds.checkoutStep1Shop)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                view.findViewById<CheckBox>(ViewIds.checkoutStep1Home)?.isChecked = false
            view.findViewById<Button>(ViewIds.checkoutStep1Next)?.isEnabled =
                view.findViewById<CheckBox>(ViewIds.checkoutStep1Shop)?.isChecked == true ||
                        view.findViewById<CheckBox>(ViewIds.checkoutStep1Home)?.isChecked == true
        }

        // The step counter advances before the next screen is shown. Anything but home, in
        // practice shop, leads to the shop screen, added over this step on the back stack.
        view.findViewById<Button>(ViewIds.checkoutStep1Next)!!.setOnClickListener {
            (baseActivity as CheckoutActivity).advanceStep(1)
            // Only the home box is tested, so a click with neither box checked would open the shop
            // screen. The disabled button normally prevents that case.
            if (view.findViewById<CheckBox>(ViewIds.checkoutStep1Home)?.isChecked == true)
                baseActivity.createFragment(
                    content = CheckoutHomeFragment.newInstance(),
                    toMain = true,
                    addToBackStack = true,
                    replace = false
                )
            else
                baseActivity.createFragment(
                    content = CheckoutShopFragment.newInstance(),
                    toMain = true,
                    addToBackStack = true,
                    replace = false
                )
        }

    }

    companion object Factory {
        fun newInstance(): CheckoutStep1Fragment =
            CheckoutStep1Fragment().apply { arguments = Bundle() }
    }
}
