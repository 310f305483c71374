/*
 * Handles the reply to an email/password login. It hides the progress indicator and saves the
 * email, or blanks it, according to the remember checkbox. It then either sends the user to the
 * privacy page or completes the login with the returned token.
 */
package com.torteria.als.activity

import android.widget.CheckBox
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.base.BaseActivity
import retrofit2.Response
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.putEncodedPreference
import com.torteria.als.ids.ViewIds

class EmailLoginCallback(private val activity: LoginActivity, private val email: String, base: BaseActivity) : ApiCallback<ApiPayload>(base) {

    override fun onSuccess(response: Response<ApiPayload>) {
        activity.dismissProgress()
        putEncodedPreference("SHARED_PREF_EMAIL", if (activity.findViewById<CheckBox>(ViewIds.rememberEmailCB).isChecked) email else "")

        if (response.body()?.token != null) {
            if (response.body()?.privacyAccepted != null) {
                // Only an explicit false sends the user to the privacy page, and a null or true
                // flag falls through to completeLogin. The token is held in pendingToken, which
                // LoginActivity's request code 4567 result later completes with.
                if (!response.body()!!.privacyAccepted!!) {
                    activity.pendingToken = response.body()?.token!!
                    activity.openPrivacyPage(true, activity.pendingToken)
                    return
                }
            }
            activity.completeLogin(response.body()!!.token!!, RegexPatterns.CheckoutMode.FULL, true, false)
        }
    }

}
