package app.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.cart.CartUtilsKt.setCartState
import com.torteria.als.R
import com.torteria.als.activity.MainActivity

/**
 * Last checkout step: the order is done, so the local cart is emptied and the button leads back
 * to a fresh main screen.
 */
class CheckoutStep5Fragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_checkout_step5, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ordered cart is gone on the server; null also blanks the stored cart ids.
        setCartState(null)
        view.findViewById<Button>(R.id.checkoutStep5Button).setOnClickListener {
            val intent = Intent(baseActivity, MainActivity::class.java)
            // CLEAR_TOP finishes whatever sits above an existing MainActivity, so back from the
            // new main screen cannot land in checkout again.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // The checkout host is closed as well, in case MainActivity was not already below it.
            baseActivity.finish()
        }
    }

    companion object Factory {
        /**
         * No arguments are needed; the empty bundle only sets arguments.
         */
        fun newInstance(): CheckoutStep5Fragment =
            CheckoutStep5Fragment().apply { arguments = Bundle() }
    }
}
