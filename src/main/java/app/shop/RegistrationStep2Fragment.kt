/*
 * Collects e-mail and mobile for the second registration step and pre-fills them from
 * RegistrationActivity's registrationInput. validateInputs checks both fields and writes them back
 * to registrationInput only when both pass. The field getters use requireView, so they throw if
 * called while the fragment has no view.
 */
package app.shop

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torteria.als.R
import com.torteria.als.activity.RegistrationActivity
import java.util.Locale

class RegistrationStep2Fragment : BaseFragment() {
    private val registration21Et get() = requireView().findViewById<EditText>(R.id.registration21Et)
    private val registration22Et get() = requireView().findViewById<EditText>(R.id.registration22Et)
    private val registrationStep2FragmentEmailErrorLabel get() = requireView().findViewById<TextView>(R.id.registrationStep2FragmentEmailErrorLabel)
    private val registrationStep2FragmentMobileErrorLabel get() = requireView().findViewById<TextView>(R.id.registrationStep2FragmentMobileErrorLabel)

    companion object {
        fun newInstance(): RegistrationStep2Fragment {
            val fragment = RegistrationStep2Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_login_registration_2_layout,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // Each field is paired with its own error label.
        baseActivity.attachClearingWatcher(
            registration21Et,
            registrationStep2FragmentEmailErrorLabel
        )

        baseActivity.attachClearingWatcher(
            registration22Et,
            registrationStep2FragmentMobileErrorLabel
        )

        // Restores values saved by an earlier successful validateInputs, for example when the user
        // returns to this step.
        val state =
            (baseActivity as RegistrationActivity).registrationInput
        if (!state.email.isNullOrEmpty()) {
            registration21Et.setText(state.email)
        }
        if (!state.mobile.isNullOrEmpty()) {
            registration22Et.setText(state.mobile)
        }
    }

    fun validateInputs(): Boolean {
        val emailInput = registration21Et
        val emailText = emailInput.text.toString().lowercase(Locale.getDefault())
        val mobileInput = registration22Et
        val mobileText = mobileInput.text.toString()

        var isCorrect = true
        // An empty field and one that Patterns.EMAIL_ADDRESS rejects both get the same e-mail
        // error text.
        if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText)
                .matches()
        ) {
            registrationStep2FragmentEmailErrorLabel.text =
                getString(R.string.ERROR_INPUT_EMAIL)
            isCorrect = false
        }
        // Mobile only has to be non-empty; no format or length is checked.
        if (mobileText.isEmpty()) {
            registrationStep2FragmentMobileErrorLabel.text =
                getString(R.string.ERROR_INPUT)
            isCorrect = false
        }
        // Both checks have run by this point, so both errors can show together.
        if (isCorrect) {
            emailInput?.clearFocus()
            mobileInput?.clearFocus()

            val state =
                (baseActivity as RegistrationActivity).registrationInput
            state.email = emailInput.text.toString()
            state.mobile = mobileText
        }
        return isCorrect
    }
}
