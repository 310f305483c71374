package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.cart.ActivityLauncher
import app.cart.ProgressOverlay
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.putEncodedPreference
import app.ui.AlertDialogFragment
import com.torteria.als.R
import com.torteria.als.activity.LoginActivity
import com.torteria.als.activity.MainActivity
import com.torteria.als.activity.PrivacyActivity
import com.torteria.als.app.MyApplication
import java.io.EOFException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import model.Customer

/**
 * Provides the base for the app's activities: fragment handling, error dialogs,
 * a progress overlay and keyboard helpers.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading it before onCreate throws UninitializedPropertyAccessException.
     * Subclass checks such as "self is LoginActivity" rely on it pointing at the concrete activity.
     */
    lateinit var self:BaseActivity
        private set
    private var progressOverlay:ProgressOverlay? = null
    private var dialogQueue = MutableLiveData<AlertDialogFragment>()  // live stream of dialogs

    val pendingEvents = MutableLiveData<Customer>()
    val resultLauncher: ActivityLauncher<Intent, ActivityResult> = ActivityLauncher.companion.forIntent(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        self = this
        progressOverlay = ProgressOverlay.Builder()
            .setColor(ContextCompat.getColor(self, R.color.colorPrimary))
            .setBackdropColor(ContextCompat.getColor(self, R.color.alpha20Spinner))
            .build(this)
        // Dialogs are shown only from this observer, so enqueueDialog can be called while the
        // activity is stopped; LiveData holds the latest dialog and delivers it once the activity
        // is started again. Only the newest value is kept, so a second dialog set before delivery
        // replaces the first.
        dialogQueue.observe(this, { dialog ->
            dialog.show(supportFragmentManager, null)
        })
    }

    /**
     * Allow for easily showing a fragment from within an activity.
     * @param content
     * The fragment object to show
     * @param toMain
     * Whether to use the main or child container
     * @param addToBackStack
     * Whether to add this fragment to the back stack
     * @param replace
     * Whether to replace (versus adding to the container)
     */
    fun createFragment(content:Fragment, toMain:Boolean,
        addToBackStack:Boolean = false, replace:Boolean = true,
        enterAnim:Int = 0, exitAnim:Int = 0) {
        // A transaction committed while the activity is finishing can throw, so the request is
        // silently dropped instead.
        if (!isFinishing) {  // exiting app? prevent crash
            try {
                // The canonical class name serves as both the fragment tag and the back stack
                // name, so two fragments of the same class share one tag and findFragmentByTag
                // returns only one of them.
                val tag = content::class.java.canonicalName
                val transaction = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
                if (replace) {
                    transaction.replace(
                        if (toMain) {
                            R.id.main_content
                        } else {
                            R.id.child_content
                        }, content, tag)
                } else {
                    transaction.add(
                        if (toMain) {
                            R.id.main_content
                        } else {
                            R.id.child_content
                        }, content, tag)
                }
                if (addToBackStack) {
                    transaction.addToBackStack(tag)
                }
                transaction.commit()
            } catch (e:Exception) {
                MyApplication.companion.log(e.toString())
            }
        }
    }
    
    /**
     * A null or unmatched throwable falls back to the message; a null message shows as the text
     * "null" through the string template.
     */
    fun showError(t:Throwable?, message:String?, code:Int?) {
        // for connection issues, we override the error message
        val text = when (t) {
            is SocketTimeoutException -> {  // connection issue
                getString(R.string.ERROR_TIMEOUT)
            }
            is UnknownHostException, is EOFException -> {  // connection issue
                getString(R.string.ERROR_SERVER_NOT_AVAILABLE)
            }
            else -> {
                "$message"
            }
        }
        // Code 205 gets a second button and the lost-password action; every other code gets a
        // single button and the default action.
        val button1 = if (code == 205) {
            getString(R.string.POPUP_BUTTON_2)
        } else {
            getString(R.string.POPUP_BUTTON_1)
        }
        val button2 = if (code == 205) {
            getString(R.string.POPUP_BUTTON_3)
        } else {
            null // no action
        }
        // the extra is passed to the dialog
        val extra = when (code) {  // which action to take after user selects an input
            205 -> RegexPatterns.LoginAction.LOSTPASSWORD
            920 -> RegexPatterns.LoginAction.OPENSTORE
            else -> RegexPatterns.LoginAction.DEFAULT
        }
        // We need to interject on some of the general dialog default behaviors
        when (code) {
            // navigate back to login
            206,
            401 -> {
                // The application context lets the toast outlive this activity, which
                // restartAtLogin finishes right after.
                Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
                restartAtLogin()
            }
            // On the login screen a 205 skips the dialog and opens the main screen; elsewhere it
            // shows the two-button dialog.
            205 -> if (self is LoginActivity) {
                (self as LoginActivity).openMainWithToken()
            } else {
                val alert = AlertDialogFragment.DialogBuilder()
                    .setTitle(getString(R.string.ERROR_TITLE))
                    .setMessage(text)
                    .setPositiveButton(button1)
                    .setNegativeButton(button2)
                    .setExtra(extra.toString())
                    .build()
                // The finishing check is repeated before each step because the dialog and the
                // progress overlay both need a live window.
                if (!self.isFinishing) {
                    try {
                        enqueueDialog(alert)
                    } catch (e: Exception) {
                        MyApplication.companion.log(e.toString())
                    }
                }
                if (!self.isFinishing) {
                    self.dismissProgress()
                }
            }
            else -> {
                val alert = AlertDialogFragment.DialogBuilder()
                    .setTitle(getString(R.string.ERROR_TITLE))
                    .setMessage(text)
                    .setPositiveButton(button1)
                    .setNegativeButton(button2)
                    .setExtra(extra.toString())
                    .build()
                if (!self.isFinishing) {
                    try {
                        enqueueDialog(alert)
                    } catch (e: Exception) {
                        MyApplication.companion.log(e.toString())
                    }
                }
                if (!self.isFinishing) {
                    self.dismissProgress()
                }
            }
        }
    }

    /**
     * Closes the software keyboard.
     */
    open fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = View(self)
        // A throwaway View that was never attached has a null window token, so the keyboard may
        // stay open when nothing has focus.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Progress overlay utility
     */
    @Synchronized fun showProgress() {
        progressOverlay?.show()
    }
    @Synchronized fun dismissProgress() {
        progressOverlay?.dismiss()
    }

    fun restartAtLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP only clears an existing login instance in this task; finishAffinity then
        // closes the rest of the task's activities.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        try {
            // finishAffinity runs twice through two entry points; if either throws, finish() still
            // closes this activity.
            finishAffinity()
            ActivityCompat.finishAffinity(this)
        } catch (e:Exception) {
            MyApplication.companion.log(e.toString())
            finish()
        }
    }

    /**
     * Open main screen as the first activity after a successful login
     */
    fun completeLogin(token:String, type:RegexPatterns.CheckoutMode, fromLS:Boolean, resetTmpCart:Boolean) {
        putEncodedPreference(
            "SHARED_PREF_LOGIN_TYPE",
            type.toString()
        )
        if (fromLS) {
            // A login from LS stores the token; otherwise the saved cart id is cleared. The two
            // branches never both run.
            putEncodedPreference("SHARED_PREF_TOKEN", token)
        } else {
            putEncodedPreference("SHARED_PREF_CART_ID", "")
        }
        if (resetTmpCart) {  // clear the temp cart
            putEncodedPreference("SHARED_PREF_TEMP_CART_ID", "")
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("checkValues", fromLS)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        try {
            finishAffinity()
            ActivityCompat.finishAffinity(this)
        } catch (e:Exception) {
            MyApplication.companion.log(e.toString())
            finish()
        }
    }

    fun openPrivacyPage(needAccept:Boolean = false, token:String? = null) {
        val intent = Intent(self, PrivacyActivity::class.java)
        intent.putExtra("needAccept", needAccept)
        intent.putExtra("token", token)
        // 4567 is the request code that onActivityResult must match to pick up the privacy result.
        startActivityForResult(intent, 4567)
    }

    // MARK - Helper utilities

    /**
     * Closes the soft keyboard when the user taps outside the focused EditText.
     */
    override fun dispatchTouchEvent(event:MotionEvent):Boolean {
        if (window != null && window.currentFocus != null && window.currentFocus is EditText) {
            val view = window.currentFocus
            val scoords = IntArray(2)
            view!!.getLocationOnScreen(scoords)
            // Turns the screen coordinates into the view's parent coordinates, so they can be
            // compared with left/right/top/bottom. For example, with rawX 500, left 40 and screen
            // x 140, x is 400.
            val x = event.rawX + view.left - scoords[0]
            val y = event.rawY + view.top - scoords[1]
            // The keyboard is hidden only when a finger lifts outside the focused EditText. The
            // event is always passed on, so the tap still reaches its target.
            if (event.action == MotionEvent.ACTION_UP
                && (x < view.left
                        || x >= view.right || y < view.top
                        || y > view.bottom)
            ) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        val overlay = progressOverlay
        if (overlay != null) {
            // While the overlay consumes back presses, navigation is blocked during a request.
            if (overlay.consumeBack()) {    // the overlay handled the back press,
                return                      // so don't pass the event on.
            }
        }
        super.onBackPressed()
    }

    /**
     * Watch for user interaction. Clear the given view's text whenever the
     * watched input changes.
     */
    class ClearingTextWatcher(private val view:TextView?) : TextWatcher {
        override fun beforeTextChanged(s:CharSequence, start:Int, count:Int, after:Int) {}
        override fun onTextChanged(s:CharSequence, start:Int, before:Int, count:Int) {
            // Any edit to the watched field, including a programmatic setText, clears the target.
            // A null target does nothing.
            view?.text = ""
        }
        override fun afterTextChanged(s:Editable) {}
    }

    fun attachClearingWatcher(editText:EditText, view:TextView?) {
        val watcher = ClearingTextWatcher(view)
        editText.addTextChangedListener(watcher)
    }

    fun enqueueDialog(dialog:AlertDialogFragment) {
        dialogQueue.value = dialog
    }
}
