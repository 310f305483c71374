/*
 * Handles the password step of registration. A text watcher on the first field rechecks four rules
 * on every change: a length above 8, and matches of the uppercase, digit and special-character
 * patterns. It records each result through the setters and colours the matching hint.
 * validateInputs reads those four flags and also requires the confirmation field to match. Only
 * then does it store an md5 hash of the password in the host's registrationInput. If the host
 * already holds a password when the view is created, the step clicks the host's next button at
 * once.
 */
package app.shop

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torteria.als.R
import com.torteria.als.activity.RegistrationActivity
import app.base.BaseActivity
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.md5
import com.torteria.als.ids.ViewIds
import com.google.android.material.textfield.TextInputEditText

class RegistrationStep3Fragment : BaseFragment() {

    companion object Factory {
        fun createInstance(): RegistrationStep3Fragment {
            val frag = RegistrationStep3Fragment()
            val args = Bundle()

            frag.arguments = args
            return frag
        }
    }

    /**
     * All four flags start false and change only through the setters, so validateInputs fails
     * until the first field has been edited.
     */
    private var minLengthMet = false
    private var upperCaseMet = false
    private var digitMet = false
    private var specialMet = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_registration_3_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hostActivity: BaseActivity = (activity as BaseActivity)

        // Each password field is paired with its own error view through the host's watcher helper.
        hostActivity.attachClearingWatcher(requireView().findViewById(ViewIds.registration31Et), requireView().findViewById(ViewIds.registration31Error))
        hostActivity.attachClearingWatcher(requireView().findViewById(ViewIds.registration32Et), requireView().findViewById(ViewIds.registration32Error))

        // A password from an earlier pass through this step skips straight ahead
        if (!(activity as RegistrationActivity).registrationInput.password.isNullOrEmpty()) (activity as RegistrationActivity).findViewById<Button>(ViewIds.registrationNextBtn).performClick()

        // Every change re-evaluates all four rules from scratch, so deleting a character can turn
        // a met rule back to unmet.
        requireView().findViewById<TextInputEditText>(ViewIds.registration31Et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Typing clears any error that validateInputs put under the first field.
                requireView().findViewById<TextView>(ViewIds.registration31Error).text = ""

                // The test is strictly greater than 8, so "abcdefgh" (8 characters) fails and
                // "abcdefghi" (9 characters) passes.
                when {
                    (s.toString().length > 8) -> {
                        setMinLengthMet(true)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordLengthHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                    else -> {
                        setMinLengthMet(false)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordLengthHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorGreyMiddle))
                    }
                }

                when {
                    (RegexPatterns.uppercasePattern.matcher(s.toString()).find()) -> {
                        setUpperCaseMet(true)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordUppercaseHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                    else -> {
                        setUpperCaseMet(false)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordUppercaseHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorGreyMiddle))
                    }
                }

                when {
                    (RegexPatterns.digitPattern.matcher(s.toString()).find()) -> {
                        setDigitMet(true)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordDigitHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                    else -> {
                        setDigitMet(false)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordDigitHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorGreyMiddle))
                    }
                }

                when {
                    (RegexPatterns.specialCharPattern.matcher(s.toString()).find()) -> {
                        setSpecialMet(true)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordSpecialHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    }
                    else -> {
                        setSpecialMet(false)
                        this@RegistrationStep3Fragment.requireView().findViewById<TextView>(ViewIds.passwordSpecialHint).setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorGreyMiddle))
                    }
                }
            }
        })
    }

    /**
     * Unmet rules put an error under the first field. Met rules with a different confirmation put
     * an error under the second field. The confirmation is compared only after all four rules
     * pass, and the comparison is exact string equality.
     */
    fun validateInputs(): Boolean {

        var status = false

        when {
            (minLengthMet &&
                    upperCaseMet &&
                    digitMet &&
                    specialMet) -> {
                when {
                    (requireView().findViewById<TextInputEditText>(ViewIds.registration31Et).text.toString() == requireView().findViewById<TextInputEditText>(ViewIds.registration32Et).text.toString()) -> {
                        // Only this branch sets status, so every failure path returns false and
                        // leaves the stored password untouched.
                        status = true
                    }
                    else -> requireView().findViewById<TextView>(ViewIds.registration32Error).text = this.getString(R.string.ERROR_PASSWORD_MATCH)
                }
            }
            else -> requireView().findViewById<TextView>(ViewIds.registration31Error).text = this.getString(R.string.ERROR_PASSWORD)
        }

        when {
            (status) -> {
                // On success both fields lose focus, and the first field's text is hashed with md5
                // before being stored. A later pass through this step then finds a non-empty
                // password and skips ahead.
                requireView().findViewById<TextInputEditText>(ViewIds.registration31Et)?.clearFocus()
                requireView().findViewById<TextInputEditText>(ViewIds.registration32Et)?.clearFocus()
                (activity as RegistrationActivity).registrationInput.password = md5(requireView().findViewById<TextInputEditText>(ViewIds.registration31Et).text.toString())
            }
        }

        return status
    }

    /**
     * The watcher uses these setters to record each rule; they are public, so other callers can
     * set the flags too.
     */
    fun setMinLengthMet(met: Boolean) {
        minLengthMet = met
    }

    fun setUpperCaseMet(met: Boolean) {
        upperCaseMet = met
    }

    fun setDigitMet(met: Boolean) {
        digitMet = met
    }

    fun setSpecialMet(met: Boolean) {
        specialMet = met
    }
}
