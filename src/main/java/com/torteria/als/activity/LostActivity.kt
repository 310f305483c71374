package com.torteria.als.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.base.BaseActivity
import app.shop.LostInputFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torteria.als.R
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.app.MyApplication
import model.LostInput
import retrofit2.Response

/**
 * First step of the lost password: the code is sent to the mobile number typed here, then
 * LostInputFragment takes it; the next steps open in main_content over this one.
 */
class LostActivity : BaseActivity() {
    /** Set when the completion page shows: back then ends the flow as done. */
    private var completed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lost)
        findViewById<Button>(R.id.lostSendButton).setOnClickListener { sendCode() }
    }

    private fun sendCode() {
        val mobile = findViewById<TextInputEditText>(R.id.lostMobileEt).text.toString().trim()
        // The input is trimmed, so spaces alone count as empty. The error clears as soon as a
        // number is present.
        findViewById<TextInputLayout>(R.id.lostMobileLayout).error = if (mobile.isEmpty()) getString(R.string.ERROR_INPUT) else null
        if (mobile.isEmpty()) return
        hideKeyboard()
        // Loading also disables the send button, so a second request cannot start while one is
        // out.
        setLoading(true)
        // The number is both where the code goes (mobile) and what the next page shows (phone).
        val lostInput = LostInput(mobile, mobile, null, null, null)
        MyApplication.companion.getRetrofitClient().resendLostCode(lostInput).enqueue(object : ApiCallback<ApiPayload>(self) {
            override fun onSuccess(response: Response<ApiPayload>) {
                setLoading(false)
                // The next page opens only after the code went out, and it gets the same
                // LostInput.
                createFragment(LostInputFragment.Companion.create(lostInput), true, true, false)
            }

            override fun onError(t: Throwable?, response: Response<ApiPayload>?, message: String?, code: Int?) {
                // Loading ends before the base error handling runs, so the button is usable again.
                setLoading(false)
                super.onError(t, response, message, code)
            }
        })
    }

    /** A spinner over the page while a request of this flow is out; the send button waits meanwhile. */
    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.lostProgress).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.lostSendButton).isEnabled = !loading
    }

    /** Called by the completion page: the first step is hidden and back returns RESULT_OK to login. */
    fun showLostLayout() {
        // Set once and never cleared here. From now on back returns RESULT_OK.
        completed = true
        findViewById<View>(R.id.lostLayout).visibility = View.GONE
    }

    override fun onBackPressed() {
        if (completed) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Before completion, back behaves as usual and returns no result.
            super.onBackPressed()
        }
    }
}
