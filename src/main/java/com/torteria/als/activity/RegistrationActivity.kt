/*
 * Runs a multi-step sign-up as a stack of fragments that all fill one shared SignUpRequest. The
 * Next button checks the top fragment and then pushes the following step through showStep. On the
 * second and last steps it first calls the server, to check the email and then to register. Each
 * step has its own progress bar, which showStep fills and back navigation empties. A non-empty
 * loginId, taken from a passed-in request, marks a social sign-up that skips the third step. After
 * registration succeeds, isStepFlow turns false and back returns RESULT_OK to the caller.
 */
package com.torteria.als.activity

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.torteria.als.R
import com.torteria.als.app.MyApplication
import app.base.BaseActivity
import app.cart.RegexPatterns
import app.cart.CartUtilsKt
import com.torteria.als.ids.ViewIds
import app.shop.LoginCompleteFragment
import app.shop.RegistrationStep3Fragment
import app.shop.RegistrationStep4Fragment
import app.shop.RegistrationStep1Fragment
import app.shop.RegistrationStep2Fragment
import app.ui.AlertDialogFragment
import model.SignUpRequest
import model.SocialLoginRequest
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import retrofit2.Response

class RegistrationActivity : BaseActivity(), AlertDialogFragment.ResultListener {


  /**
   * Views found by id are kept here, so repeated lookups skip findViewById.
   */
  private val viewCache: MutableMap<Int, View> = mutableMapOf()

  fun findCachedView(id: Int): View? {
    // The return inside getOrPut leaves with null before anything is stored, so an id with no view
    // is never cached and is looked up again on the next call.
    return viewCache.getOrPut(id) { findViewById(id) ?: return null }
  }

  /**
   * Shared by all steps; replaced in onCreate when the launching intent carries one, and handed
   * back to the caller on the lost-password path.
   */
  var registrationInput: SignUpRequest = SignUpRequest()
    private set
  /**
   * Non-empty only for social sign-ups; also passed as the first argument to checkEmail and
   * register.
   */
  var loginId: String? = null
    private set
  /**
   * False after registration, which makes back finish with RESULT_OK instead of walking back
   * through steps.
   */
  private var isStepFlow: Boolean = true

  private fun updateProgressBar(progressBar: ProgressBar, step: Int, closeButtonVisible: Boolean) {
    // A step of 1 animates the bar's progress to 100 and a step of 0 animates it back to 0.
    val progress = step * 100
    val animation = ObjectAnimator.ofInt(progressBar, "progress", progress)
    animation.duration = 500 // 0.5 second
    animation.start()

    val lblClose = findViewById<Button>(ViewIds.registrationClose)
    val lblBack = findViewById<Button>(ViewIds.registrationBack)
    // Exactly one of close and back is visible at any time.
    lblClose.visibility= if(closeButtonVisible) View.VISIBLE else View.GONE
    lblBack.visibility= if(closeButtonVisible) View.GONE else View.VISIBLE
  }



  private fun handleNextClick(activities: RegistrationActivity, view: View){
    // The top step is read as the fragment at index backStackEntryCount - 1; e.g. with three
    // entries this is the third fragment.
    val currentFragment = activities.supportFragmentManager.fragments[activities.supportFragmentManager.backStackEntryCount - 1]

    // A step whose own check fails leaves the screen as it is.
    if (currentFragment is RegistrationStep1Fragment && currentFragment.validateInputs()) {
      activities.showStep(currentFragment)
    } else if (currentFragment is RegistrationStep2Fragment && currentFragment.validateInputs()) {
      // Before leaving the second step, the server is asked whether the entered email is already
      // registered.
      activities.showProgress()
      val input =
        SocialLoginRequest(activities.registrationInput.email, "0")
      val call =
        MyApplication.companion.getRetrofitClient().checkEmail(activities.loginId, CartUtilsKt.getDeviceId(), input)
      call.enqueue(object : ApiCallback<ApiPayload>(self) {
        override fun onSuccess(response: Response<ApiPayload>) {
          activities.dismissProgress()
          val res = response.body()
          var showAlert = false
          if (res != null) {
            // A missing body or status counts as not registered, so the flow goes on.
            showAlert = res.userStatus?.registered ?: false
          }
          if (showAlert) {
            // The LOSTPASSWORD extra returns in onResult, where the positive button hands the
            // entered data back to the caller.
            val dialog =
              AlertDialogFragment.DialogBuilder().setTitle(activities.getString(R.string.POPUP_WARNING))
                .setMessage(activities.getString(R.string.ERROR_REGISTRATION))
                .setPositiveButton(activities.getString(R.string.POPUP_BUTTON_2))
                .setNegativeButton(activities.getString(R.string.POPUP_BUTTON_3))
                .setExtra(RegexPatterns.LoginAction.LOSTPASSWORD.toString()).build()
            // The response may arrive after the activity began finishing; the dialog is skipped
            // then, and a failure to enqueue it is logged, not thrown.
            if (!activities.self.isFinishing) {
              try {
                activities.enqueueDialog(dialog)
              } catch (e: Exception) {
                MyApplication.companion.log(e.toString())
              }
            }
          } else {
            // For a social sign-up the next screen is the last one, so the button gets the same
            // REG_0 label the third step sets.
            if (activities.loginId?.isNotEmpty() == true) findViewById<Button>(ViewIds.registrationNext).text =
              activities.getString(R.string.REG_0)
            activities.showStep(currentFragment)
          }
        }
      })
    } else if (currentFragment is RegistrationStep3Fragment && currentFragment.validateInputs()) {
      activities.showStep(currentFragment)
      findViewById<Button>(ViewIds.registrationNext).text =
        activities.getString(R.string.REG_0)
    } else if (currentFragment is RegistrationStep4Fragment && currentFragment.saveSelections()) {
      // The whole collected request is sent only after the last step's saveSelections succeeds.
      activities.showProgress()
      val call =
        MyApplication.companion.getRetrofitClient().register(activities.loginId, CartUtilsKt.getDeviceId(), activities.registrationInput)
      call.enqueue(object : ApiCallback<ApiPayload>(self) {
        override fun onSuccess(response: Response<ApiPayload>) {
          activities.dismissProgress()
          // Step mode is left first, so a back press on the completion screen reports success
          // instead of popping a step.
          activities.setStepFlow(false)
          val completeFragment = LoginCompleteFragment.newInstance(getString(R.string.COMPLETE_2))
          // replace = true swaps the completion screen in rather than stacking it on top of the
          // steps.
          activities.createFragment(completeFragment, toMain = false, addToBackStack = true, replace = true)
        }
      })
    }
  }
  private fun handleCloseClick(activities: RegistrationActivity, view: View) {
    activities.finish()
  }
  private fun handleBackClick(activities: RegistrationActivity, view: View) {
    // This goes through onBackPressed so the back button and the system back key share one path.
    activities.onBackPressed()
  }

  override fun onBackPressed() {
    if (isStepFlow) {
      // Going back never lands on the final step, so the button returns to the REG_1 label.
      findViewById<Button>(ViewIds.registrationNext).text =
        getString(R.string.REG_1)
      val fragmentCount = supportFragmentManager.fragments.size
      val previous =
        if (fragmentCount > 1) supportFragmentManager.fragments[supportFragmentManager.backStackEntryCount - 2] else null
      if (previous != null) {
        if (previous is LoginCompleteFragment) {
          return
        }
        // The bar chosen is the one showStep(previous) filled, i.e. the current step's bar; e.g.
        // with previous = RegistrationStep2Fragment the third-step bar is emptied.
        val progressBar = findViewById<ProgressBar>(
          when (previous) {
            is RegistrationStep1Fragment -> ViewIds.registrationStep2
            is RegistrationStep2Fragment -> ViewIds.registrationStep3
            is RegistrationStep3Fragment -> ViewIds.registrationStep4
            else -> ViewIds.registrationStep1
          }
        )
        // Close reappears when going back to the first step or to a fragment that is none of the
        // steps, matching showStep.
        val showCloseButton = previous is RegistrationStep1Fragment || (previous !is RegistrationStep2Fragment && previous !is RegistrationStep3Fragment && previous !is RegistrationStep4Fragment)
        updateProgressBar(progressBar, 0, closeButtonVisible = showCloseButton)
        super.onBackPressed()
        return
      }
    } else {
      // After registration, leaving reports success with an empty intent.
      setResult(RESULT_OK, Intent())
    }
    // Reached when only one fragment is held, or after registration; the first case finishes
    // without setting a result.
    finish()
  }

  /**
   * Only the positive button is handled; every other button does nothing here.
   */
  override fun onResult(extraData: String?, which: Int) {
    when (which) {
      DialogInterface.BUTTON_POSITIVE -> {

        if (RegexPatterns.LoginAction.LOSTPASSWORD.toString() == extraData) {
          val result = Intent()
          // The caller gets the current request under the same key that onCreate reads it from.
          result.putExtra("registrationInput", registrationInput)
          setResult(RESULT_OK, result)
          this.finish()
        } else if (RegexPatterns.LoginAction.OPENSTORE.toString() == extraData) {
          val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.torteria.als&hl=it")
          )
          // The store page opens only if an installed app can handle the view intent.
          if (intent.resolveActivity(self.packageManager) != null) {
            startActivity(intent)
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_login_registration_layout)

    if (intent.getSerializableExtra("registrationInput") != null) {
      // The social login id travels in isFromSocial; it is moved to loginId and cleared, so the
      // request later sent by register no longer carries it.
      registrationInput = intent.getSerializableExtra("registrationInput") as SignUpRequest
      loginId = registrationInput.isFromSocial
      registrationInput.isFromSocial = null
    }

    // Social registrations skip RegistrationStep3Fragment, so its progress indicator is hidden.
    if (loginId?.isNotEmpty() == true) {
      (findViewById<ProgressBar>(ViewIds.registrationStep4)).visibility =
        View.GONE
    }
    // Set on every launch, whether the request is new or passed in.
    registrationInput.typeDevice = 1

    findViewById<Button>(ViewIds.registrationNext).setOnClickListener {
      handleNextClick(this,it)
    }
    // Close button click listener
    findViewById<Button>(ViewIds.registrationClose).setOnClickListener {
      handleCloseClick(this, it)
    }

    // Back button click listener
    findViewById<Button>(ViewIds.registrationBack).setOnClickListener {
      handleBackClick(this, it)
    }
    // A null step makes showStep push the first step and fill its bar.
    showStep(null)
  }

  /**
   * Shows the registration step that follows the given fragment
   * @param step Fragment currently shown, or null to start from the first step
   */
  fun showStep(step: Fragment?) {
    // The bar filled belongs to the step about to be shown, the one after the argument.
    val progressBar = findViewById<ProgressBar>(
      when (step) {
        is RegistrationStep1Fragment -> ViewIds.registrationStep2
        is RegistrationStep2Fragment -> ViewIds.registrationStep3
        is RegistrationStep3Fragment -> ViewIds.registrationStep4
        else -> ViewIds.registrationStep1
      }
    )
    // Close is visible only for the first step (a null or unknown argument); every later step
    // shows back instead.
    val showCloseButton = step !is RegistrationStep1Fragment && step !is RegistrationStep2Fragment && step !is RegistrationStep3Fragment && step !is RegistrationStep4Fragment
    updateProgressBar(progressBar, 1, closeButtonVisible = showCloseButton)
    val next = when (step) {
      is RegistrationStep1Fragment -> {
        RegistrationStep2Fragment.newInstance()
      }
      is RegistrationStep2Fragment -> {
        // A login id means a social registration, which skips RegistrationStep3Fragment and goes
        // straight to the last step.
        if (loginId?.isNotEmpty() == true) {
          RegistrationStep4Fragment.newInstance()
        } else {
          RegistrationStep3Fragment.createInstance()
        }
      }

      is RegistrationStep3Fragment -> {
        RegistrationStep4Fragment.newInstance()
      }

      else -> {
        RegistrationStep1Fragment.newInstance()
      }
    }
    // The arguments follow the order of the named call after registration: not to main, added to
    // the back stack, and not replacing.
    createFragment(next, false, true, false)

  }

  /**
   * Called with false once registration succeeds.
   */
  fun setStepFlow(value: Boolean) {
    isStepFlow = value
  }

}
