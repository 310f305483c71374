package com.torteria.als.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import com.torteria.als.R

/**
 * Reached only by the hidden guest button: a guest is asked to register; RESULT_OK makes the login
 * screen open the registration.
 */
class GuestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest)
        // Finishing with RESULT_OK lets the login screen open the registration. Back gives no
        // result, and nothing opens.
        findViewById<View>(R.id.guestRegisterButton).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
