/*
 * Shows a completion message passed in through newInstance, with a button that goes back. Inside a
 * LostActivity it first asks the activity to show its lost layout; in any other activity that step
 * is skipped.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torteria.als.ids.ViewIds
import com.torteria.als.R
import com.torteria.als.activity.LostActivity
import com.google.android.material.button.MaterialButton

class LoginCompleteFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_login_complete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (baseActivity is LostActivity)
            (baseActivity as LostActivity).showLostLayout()

        view.findViewById<MaterialButton>(ViewIds.loginCompleteButton)!!.text = getString(R.string.LOGIN_5)
        // The text comes from the text argument set by newInstance. If that argument is absent,
        // setting null leaves the TextView empty.
        view.findViewById<TextView>(ViewIds.loginCompleteText)!!.text = arguments?.getString("text")
        view.findViewById<MaterialButton>(ViewIds.loginCompleteButton)!!.setOnClickListener {
            // The button does nothing besides triggering the activity's back action.
            baseActivity.onBackPressed()
        }
    }

    companion object Factory {
        fun newInstance(text: String): LoginCompleteFragment {
            val fragment = LoginCompleteFragment()
            val bundle = Bundle()
            bundle.putString("text", text)
            fragment.arguments = bundle
            return fragment
        }
    }
}
