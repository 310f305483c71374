/*
 * Runs the login screen: email/password, Google and Facebook sign-in, and buttons that open the
 * lost-password, guest and registration screens. On creation it wipes stored preferences except a
 * few carried values and puts the remembered email back into its field. The social flows store a
 * Google or Facebook token and ask the server whether the account is registered. They then either
 * finish through openMainWithToken or hand a prefilled SignUpRequest to the registration screen
 * via registrationData. Results from the launched screens return through onActivityResult by
 * request code, and dialog buttons return through onResult.
 */
package com.torteria.als.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.base.BaseActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.torteria.als.R
import com.torteria.als.app.MyApplication
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import model.LoginRequest
import model.SignUpRequest
import model.SocialLoginRequest
import org.json.JSONException
import retrofit2.Response
import app.ui.AlertDialogFragment
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.clearPreferences
import app.cart.CartUtilsKt.ensureDeviceId
import app.cart.CartUtilsKt.getDecodedPreference
import app.cart.CartUtilsKt
import app.cart.CartUtilsKt.md5
import app.cart.CartUtilsKt.putEncodedPreference
import com.torteria.als.ids.ViewIds

class LoginActivity : BaseActivity(), AlertDialogFragment.ResultListener {
    /**
     * Every entry button nulls both tokens before starting, so a token left from an earlier
     * attempt is not reused. When both are set, the readers below prefer googleIdToken.
     */
    private var googleIdToken: String? = null
    private var facebookToken: String? = null
    /**
     * Set just before the hidden Facebook button is clicked, so that the next onActivityResult is
     * forwarded to callbackManager. It is cleared after that forward.
     */
    private var facebookLoginPending = false
    /**
     * Prefill built when a social account is not yet registered. The register button hands it to
     * RegistrationActivity and nulls it, and onResult returns it for LOSTPASSWORD.
     */
    private var registrationData: SignUpRequest? = null

    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var callbackManager: CallbackManager

    /**
     * Token parked while the privacy page is open after an email login. Request code 4567 consumes
     * it, and any non-OK result reaching the final branch of onActivityResult resets it.
     */
    internal var pendingToken: String = ""

    private val googleSignInRequestCode = 2234
    /**
     * Non-OK results, such as a cancelled account picker, are dropped here without any message.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(result.data))
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, and that case is only logged. A null
     * account still reaches loginWithSocialAccount, with null fields.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            googleIdToken = account?.idToken
            // "1" marks Google as the social source; the Facebook path passes "2".
            loginWithSocialAccount(account?.email, account?.givenName, account?.familyName, "1")
        } catch (e: ApiException) {
            Log.w("TESTKO", "signInResult:failed code=" + e.statusCode)
        }
    }

    private fun loginWithSocialAccount(email: String?, firstName: String?, lastName: String?, socialId: String ) {
        showProgress()
        // The bearer value uses googleIdToken whenever it is non-null and otherwise facebookToken.
        MyApplication.companion.getRetrofitClient().socialLogin("Bearer ${googleIdToken ?: facebookToken}", CartUtilsKt.getDeviceId(), SocialLoginRequest(email, socialId)).enqueue(object : ApiCallback<ApiPayload>(self) {
            override fun onSuccess(response: Response<ApiPayload>) {
                dismissProgress()
                // A missing body or socialUser counts as not registered.
                val registered = response.body()?.socialUser?.registered == true
                if (registered) openMainWithToken()
                else {
                    // The bearer string is captured now because the register button's listener
                    // nulls both tokens before it opens the registration screen.
                    registrationData = SignUpRequest(firstName, lastName, email, null, null, null, 1, null, "Bearer ${googleIdToken ?: facebookToken}")
                    // Reuses the register button's listener, which forwards registrationData to
                    // RegistrationActivity with request code 3456.
                    findViewById<AppCompatButton>(ViewIds.registerButton).performClick()
                }
            }
        })
    }

    /**
     * Only the positive button acts; other buttons and unmatched actions do nothing.
     */
    override fun onResult(action: String?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (RegexPatterns.LoginAction.LOSTPASSWORD.toString()==action) {
                val intent = Intent().apply {
                    // Hands the pending registration data back to the screen that started this
                    // one, then closes this activity.
                    putExtra("registrationInput", registrationData)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()

            } else if (RegexPatterns.LoginAction.OPENSTORE.toString()==action) {
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.greenapp&hl=it")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Verifica che ci sia un'app in grado di gestire l'intent (altrimenti crashi)
                if (intent.resolveActivity(self.packageManager) != null)
                    startActivity(intent)
            }
        }
    }

    fun openMainWithToken() {
        // Order of choice: a non-empty Google token first, then a non-empty Facebook token. An
        // empty Facebook token, left by a null access token, counts as missing.
        val token = when {
            googleIdToken.isNullOrEmpty().not() -> googleIdToken
            facebookToken.isNullOrEmpty().not() -> facebookToken
            else -> {
                val builder = AlertDialogFragment.DialogBuilder()
                    .setMessage(getString(R.string.LOGIN_SOCIAL_KO))
                    .setPositiveButton(getString(R.string.POPUP_BUTTON_1))
                    .setCancelable(true)
                val dialog = builder.build()

                // The error dialog is queued only while the activity is not finishing. A failure
                // while queuing is logged instead of thrown.
                if (!isFinishing) {
                    try {
                        enqueueDialog(dialog)
                    } catch (e: Exception) {
                        MyApplication.companion.log(e.toString())
                    }
                }
                return
            }
        }
        completeLogin(token!!, RegexPatterns.CheckoutMode.FULL, true, false)
    }

    /**
     * Shows the lost-password hint for 3000 ms and then hides it. The view is looked up again when
     * the delay ends.
     */
    private fun showTemporaryHint() {
        val tooltip : TextView? = findViewById(ViewIds.lostPasswordHintTV)
        tooltip?.visibility = View.VISIBLE

        Handler().postDelayed({
            val tooltip : TextView? = findViewById(ViewIds.lostPasswordHintTV)
            tooltip?.visibility = View.GONE
        }, 3000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every returning screen clears both inline error messages first.
        findViewById<TextView>(ViewIds.loginEmailErrorTV)?.text = ""
        findViewById<TextView>(ViewIds.loginPasswordErrorTV)?.text = ""
        // Branch order matters here. A pending Facebook login takes the next result whatever its
        // request code, and the RESULT_OK check applies only to the numbered codes below.
        if (facebookLoginPending) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
            facebookLoginPending = false
        } else if (requestCode == googleSignInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 1234, 2345 and 3456 are the lost-password, guest and registration screens, as
                // started by the listeners in onCreate.
                1234 -> showTemporaryHint()
                // A successful guest result continues into registration by clicking the register
                // button.
                2345 -> findViewById<AppCompatButton>(ViewIds.registerButton)?.performClick()
                3456 -> {
                    val inputData = data?.getSerializableExtra("registrationInput")
                    // If registration returns its input, the flow continues to the lost-password
                    // screen; if it returns without input, only the hint is shown.
                    if (inputData != null) {
                        findViewById<TextView>(ViewIds.lostPasswordTV).performClick()
                    } else {
                        showTemporaryHint()
                    }
                }
                // 4567 completes the email login whose token EmailLoginCallback parked in
                // pendingToken.
                4567 -> completeLogin(pendingToken, RegexPatterns.CheckoutMode.FULL, true, false)
            }
        } else {
            // A cancelled or failed screen discards any parked token.
            pendingToken = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)
        findViewById<AppCompatButton>(ViewIds.guestButton).visibility = View.GONE

        // Requesting an ID token is what fills account.idToken, which loginWithSocialAccount sends
        // as the bearer value.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestId()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        callbackManager = CallbackManager.Factory.create()

        findViewById<ImageButton>(ViewIds.googleLoginButton).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            val signInIntent = googleSignInClient.signInIntent
            signInLauncher.launch(signInIntent)
        }

        val facebookButton = findViewById<LoginButton>(R.id.facebookButton)

        // The email and public_profile permissions cover the email and name fields read in
        // onSuccess.
        facebookButton.setPermissions(listOf("email", "public_profile"))
        facebookButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onCancel() {
                dismissProgress()
                Log.d("GREENAPP", "onCancel") // Cancellazione del login
            }

            override fun onError(exception: FacebookException) {
                dismissProgress()
                Log.d("GREENAPP", exception.toString()) // Errore durante il login
            }

            override fun onSuccess(loginResult: LoginResult?) {
                // A null access token leaves an empty string here, which openMainWithToken treats
                // as missing.
                facebookToken = loginResult?.accessToken?.token ?: ""

                // The Graph "me" callback parses the names once the profile arrives, then starts
                // the server registration check.
                val request = GraphRequest.newMeRequest(loginResult!!.accessToken) { jsonObject, response ->
                    Log.v("LoginActivity Response ", response.toString())
                    Log.v("LoginActivity Profilo ", jsonObject.toString())

                    // Ottenere i dati del profilo dalla risposta JSON
                    try {
                        val givenName = jsonObject?.optString("first_name").orEmpty()
                        var firstName = ""
                        var lastName = jsonObject?.optString("last_name").orEmpty()
                        val email = jsonObject?.optString("email").orEmpty()

                        val fullName = jsonObject?.optString("name").orEmpty()
                        // Without both name parts, fall back to a "first last" full name
                        if (givenName.isNotEmpty() && lastName.isNotEmpty()) {
                            firstName = givenName
                        } else if (fullName.contains(" ") && fullName.split(" ").size == 2) {
                            firstName = fullName.split(" ")[0]
                            lastName = fullName.split(" ")[1]
                        } else {
                            lastName = ""
                        }

                        Log.d("TEST", "$firstName $lastName $email")
                        // "2" marks Facebook as the social source.
                        loginWithSocialAccount(email, firstName, lastName, "2")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,name,email")
                request.parameters = parameters
                request.executeAsync()

            }

        })



        findViewById<ImageButton>(ViewIds.facebookLoginButton).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            showProgress()

            // whenStarted runs the block only once the lifecycle is at least STARTED, and suspends
            // until then.
            lifecycleScope.launch {
                whenStarted {
                    // Logging out first means the hidden LoginButton's click starts a new login
                    // instead of acting as a logout.
                    LoginManager.getInstance().logOut()
                    facebookLoginPending = true
                    facebookButton.performClick()
                }
            }
        }

        // Keep only these preferences across the reset
        val oldEmail = getDecodedPreference("SHARED_PREF_EMAIL", "")
        val oldFirebaseToken = getDecodedPreference("SHARED_PREF_FIREBASE_TOKEN", "")
        // The ask-link key contains the old email, so both the key and its value are read before
        // the clear and restored under the same key.
        val oldAskLinkToken = getDecodedPreference("SHARED_PREF_ASK_LINK$oldEmail", "")
        val oldTempCartToken = getDecodedPreference("SHARED_PREF_TEMP_CART_ID", "")
        // Everything else stored is dropped, including the saved email. That email survives only
        // in the email field until EmailLoginCallback writes it again.
        clearPreferences()
        putEncodedPreference("SHARED_PREF_ASK_LINK$oldEmail", oldAskLinkToken)
        putEncodedPreference("SHARED_PREF_FIREBASE_TOKEN", oldFirebaseToken)
        putEncodedPreference("SHARED_PREF_TEMP_CART_ID", oldTempCartToken)
        ensureDeviceId()

        attachClearingWatcher(findViewById(ViewIds.loginEmailET), findViewById(ViewIds.loginEmailErrorTV))
        attachClearingWatcher(findViewById(ViewIds.loginPasswordET), findViewById(ViewIds.loginPasswordErrorTV))
        findViewById<TextInputEditText>(ViewIds.loginEmailET).setText(oldEmail)
        // A restored non-blank email ticks the remember checkbox, so the next successful login
        // saves the email again.
        if (findViewById<TextInputEditText>(ViewIds.loginEmailET).text?.isBlank()!!.not()) {
            findViewById<CheckBox>(ViewIds.rememberEmailCB).isChecked = true
        }

        findViewById<View>(ViewIds.privacyView).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            openPrivacyPage()
        }

        findViewById<AppCompatButton>(ViewIds.loginButton).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            val email = findViewById<TextInputEditText>(ViewIds.loginEmailET).text.toString()
            val password = findViewById<TextInputEditText>(ViewIds.loginPasswordET).text.toString()
            // Both checks always run, so both error messages can show at once; for example, an
            // empty email with an empty password marks both fields.
            var doLogin = email.isEmpty().not() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (doLogin.not())
                findViewById<TextView>(ViewIds.loginEmailErrorTV)?.text = getString(R.string.ERROR_INPUT_EMAIL)
            doLogin = if (password.isEmpty()) {
                findViewById<TextView>(ViewIds.loginPasswordErrorTV)?.text = getString(R.string.ERROR_INPUT)
                false
            } else doLogin
            if (doLogin) {
                showProgress()
                // The password is sent as its md5 hash, not as typed.
                val loginData = LoginRequest(email, md5(password))
                // The activity is passed to EmailLoginCallback so that it can read the checkbox
                // and either divert the login or complete it.
                MyApplication.companion.getRetrofitClient().login(CartUtilsKt.getDeviceId(), loginData).enqueue(EmailLoginCallback(this, email, self))
            }
        }

        findViewById<TextView>(ViewIds.lostPasswordTV).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            // On RESULT_OK, request code 1234 makes onActivityResult show the lost-password hint.
            startActivityForResult(Intent(self, LostActivity::class.java), 1234)
        }

        findViewById<AppCompatButton>(ViewIds.guestButton).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            startActivityForResult(Intent(self, GuestActivity::class.java), 2345)
        }

        findViewById<AppCompatButton>(ViewIds.registerButton).setOnClickListener {
            googleIdToken = null
            facebookToken = null
            val intent = Intent(self, RegistrationActivity::class.java).apply {
                // apply returns the current registrationData for the extra and then sets the field
                // to null, so a prefill is sent only once. A plain button press sends null.
                putExtra("registrationInput", registrationData.apply { registrationData = null })
            }
            startActivityForResult(intent, 3456)
        }
    }
}
