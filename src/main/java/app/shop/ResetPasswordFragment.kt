/*
 * Handles the last step of password recovery: the user types a new password and its confirmation.
 * Each edit of the first field is checked against four rules, and the fragment recolours the
 * matching hint and stores the result in one of four flags. On submit, isInputValid reads those
 * flags and compares the two fields. Only if both checks pass are the passwords hashed and sent
 * with the LostInput passed in through newInstance. A successful reply replaces this screen with a
 * completion fragment.
 */
package app.shop

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.R
import com.torteria.als.activity.LostActivity
import com.torteria.als.app.MyApplication
import com.google.android.material.textfield.TextInputEditText
import model.LostInput
import com.torteria.als.ids.ViewIds
import retrofit2.Response
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.md5

class ResetPasswordFragment : BaseFragment() {
    /**
     * The four flags are recomputed on every edit of the first field and read only by
     * isInputValid; the public setters can overwrite them between edits.
     */
    private var lengthValid = false
    private var uppercaseValid = false
    private var digitValid = false
    private var symbolValid = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_lost_3_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to an empty LostInput when the fragment was created without the "lostInput"
        // argument.
        val lostInput = arguments?.getSerializable("lostInput") as LostInput? ?: LostInput()
        baseActivity.apply {
            // Pairs each password field with its own error label through the activity helper.
            attachClearingWatcher(
                requireView().findViewById<TextInputEditText>(ViewIds.lost31Et),
                requireView().findViewById<TextView>(ViewIds.lost31Error)
            )
            attachClearingWatcher(
                requireView().findViewById<TextInputEditText>(ViewIds.lost32Et),
                requireView().findViewById<TextView>(ViewIds.lost32Error)
            )
        }

        // Only the first field drives the rule checks; the confirmation field matters only when
        // isInputValid compares the two.
        requireView().findViewById<TextInputEditText>(ViewIds.lost31Et).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Any earlier error message on the first field is cleared on each keystroke.
                    requireView().findViewById<TextView>(ViewIds.lost31Error).text = ""
                    // The check is strictly greater than 8, so "abcdefgh" (8 characters) fails and
                    // "abcdefghi" (9) passes.
                    if (charSequence.toString().length > 8) {
                        lengthValid = true
                        requireView().findViewById<TextView>(ViewIds.lengthHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.colorPrimary
                            )
                        )
                    } else {
                        lengthValid = false
                        requireView().findViewById<TextView>(ViewIds.lengthHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.textColorGreyMiddle
                            )
                        )
                    }
                    // find() needs just one match anywhere in the text, not a match of the whole
                    // password.
                    if (RegexPatterns.getUppercasePattern()
                            .matcher(charSequence.toString()).find()) {
                        uppercaseValid = true
                        requireView().findViewById<TextView>(ViewIds.uppercaseHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.colorPrimary
                            )
                        )
                    } else {
                        uppercaseValid = false
                        requireView().findViewById<TextView>(ViewIds.uppercaseHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.textColorGreyMiddle
                            )
                        )
                    }
                    // Same rule shape as above: one match of the digit pattern anywhere sets the
                    // flag and turns the hint to the primary colour.
                    if (RegexPatterns.getDigitPattern().matcher(charSequence.toString()).find()) {
                        digitValid = true
                        requireView().findViewById<TextView>(ViewIds.digitHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.colorPrimary
                            )
                        )
                    } else {
                        digitValid = false
                        requireView().findViewById<TextView>(ViewIds.digitHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.textColorGreyMiddle
                            )
                        )
                    }
                    // The last of the four rules; all four hints fall back to the grey colour as
                    // soon as their rule stops matching.
                    if (RegexPatterns.getSpecialCharPattern()
                            .matcher(charSequence.toString()).find()) {
                        symbolValid = true
                        requireView().findViewById<TextView>(ViewIds.specialCharHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.colorPrimary
                            )
                        )
                    } else {
                        symbolValid = false
                        requireView().findViewById<TextView>(ViewIds.specialCharHint).setTextColor(
                            ContextCompat.getColor(
                                baseActivity,
                                R.color.textColorGreyMiddle
                            )
                        )
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })

        // The LostInput read above is captured here and filled in later by submitNewPassword.
        requireView().findViewById<Button>(ViewIds.submitButton).setOnClickListener {
            submitNewPassword(this, lostInput, it)
        }
    }

    /**
     * The rule flags are checked first, and the match test runs only when all four pass, so only
     * one error label is set per call. Example: "Abcdefghi1!" and "Abcdefghi1?" pass the rules but
     * differ, so the confirmation error is shown and the result is false.
     */
    fun isInputValid(): Boolean {
        if (lengthValid && uppercaseValid && digitValid && symbolValid) {
            if (requireView().findViewById<TextInputEditText>(ViewIds.lost31Et).text.toString() == 
                requireView().findViewById<TextInputEditText>(ViewIds.lost32Et).text.toString()) {
                return true
            } else {
                requireView().findViewById<TextView>(ViewIds.lost32Error).text = getString(R.string.ERROR_PASSWORD_MATCH)
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.lost31Error).text = getString(R.string.ERROR_PASSWORD)
        }
        return false
    }

    /**
     * These setters change a flag without recolouring its hint, and the next edit of the first
     * field overwrites the value.
     */
    fun setLengthValid(valid: Boolean) {
        lengthValid = valid
    }

    fun setUppercaseValid(valid: Boolean) {
        uppercaseValid = valid
    }

    fun setDigitValid(valid: Boolean) {
        digitValid = valid
    }

    fun setSymbolValid(valid: Boolean) {
        symbolValid = valid
    }

    companion object {
        /**
         * Stores the LostInput under the same "lostInput" key that onViewCreated reads back.
         */
        fun newInstance(lostInput: LostInput): ResetPasswordFragment {
            val fragment = ResetPasswordFragment()
            val bundle = Bundle()
            bundle.putSerializable("lostInput", lostInput)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Nothing is sent unless isInputValid passes; each call also refreshes the error labels.
     */
    private fun submitNewPassword(fragment: ResetPasswordFragment, lostInput: LostInput, target: View) {
        if (fragment.isInputValid()) {
            // Both fields are hashed with md5 before sending; since they were just checked as
            // equal, both hashes match.
            lostInput.password = md5(fragment.requireView().findViewById<TextInputEditText>(ViewIds.lost31Et).text.toString())
            lostInput.confirmPassword = md5(fragment.requireView().findViewById<TextInputEditText>(ViewIds.lost32Et).text.toString())
            // The progress indicator shown here is dismissed in onSuccess below.
            fragment.baseActivity.showProgress()
            val call = MyApplication.companion.getRetrofitClient().resetPassword(lostInput)
            call.enqueue(object : ApiCallback<ApiPayload>(fragment.baseActivity) {
                override fun onSuccess(response: Response<ApiPayload>) {
                    // Uses view? because the reply may arrive after the view is destroyed, in
                    // which case clearing focus is skipped.
                    fragment.view?.findViewById<EditText>(ViewIds.lost31Et)?.clearFocus()
                    fragment.view?.findViewById<EditText>(ViewIds.lost32Et)?.clearFocus()
                    fragment.baseActivity.dismissProgress()
                    (fragment.baseActivity as LostActivity).setLoading(false)
                    // Opens the completion screen with the COMPLETE_3 message string.
                    fragment.baseActivity.createFragment(
                        LoginCompleteFragment.newInstance(fragment.getString(R.string.COMPLETE_3)),
                        true,
                        true,
                        false
                    )
                }
            })
        }
    }
}
