/*
 * Lets the user change a password with three fields: field 1 is sent as the old password, field 2
 * as the new one and field 3 as its confirmation. A TextWatcher on password2Et checks four rules
 * on each change, stores the results in flags and colours the matching rule labels. The save
 * button runs validateInputs, which reads those flags, then sends the three texts after
 * CartUtilsKt.md5 through changePassword. PasswordChangeRequestCallback and
 * PasswordChangeSuccessCallback then fetch the customer and show a dialog, and the finishOnSuccess
 * flag they set makes onResult leave the screen.
 */
package com.torteria.als.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;
import com.google.android.material.textfield.TextInputEditText;

import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import app.base.BaseActivity;

import app.ui.AlertDialogFragment;

import model.Customer;
import model.CustomerRequest;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiPayload;

import app.cart.CartUtilsKt;
import app.cart.RegexPatterns;

import retrofit2.Call;

public final class ProfileChangePasswordActivity extends BaseActivity implements AlertDialogFragment.ResultListener {

	/**
	 * Views found by id, keyed by that id; only lookups that found a view are stored.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();
	/**
	 * Checks all three fields for emptiness without stopping early, so every empty field gets its
	 * error at once, and returns false if any is empty. Only when all are filled does it check the
	 * rule flags and then that the new and confirmation texts match, returning false on the first
	 * failure. On success both new-password fields lose focus.
	 */
	public final boolean validateInputs() {
		CharSequence text = ((TextInputEditText)this._$_findCachedViewById(ViewIds.password1Et)).getText();
		boolean result;
		// Example: field 1 "abc", field 2 empty and field 3 "x" mark only password2Error and
		// return false without reaching the rule checks.
		if(text == null || text.length() == 0) {
			((TextView)this._$_findCachedViewById(ViewIds.password1Error)).setText(this.getString(R.string.ERROR_INPUT));
			result = false;
		}
		else {
			result = true;
		}

		CharSequence text1 = ((TextInputEditText)this._$_findCachedViewById(ViewIds.password2Et)).getText();
		if(text1 == null || text1.length() == 0) {
			((TextView)this._$_findCachedViewById(ViewIds.password2Error)).setText(this.getString(R.string.ERROR_INPUT));
			result = false;
		}

		CharSequence text2 = ((TextInputEditText)this._$_findCachedViewById(ViewIds.password3Et)).getText();
		if(text2 == null || text2.length() == 0) {
			((TextView)this._$_findCachedViewById(ViewIds.password3Error)).setText(this.getString(R.string.ERROR_INPUT));
			result = false;
		}
		if(result) {
			// These flags hold the state from the last change to password2Et; all start false.
			if(!this.lengthValid || !this.hasUppercase || !this.hasDigit || !this.hasSpecialChar) {
				((TextView)this._$_findCachedViewById(ViewIds.password2Error)).setText(this.getString(R.string.ERROR_PASSWORD));
				return false;
			}
			// String.valueOf of each Editable compares the exact text, case included.
			if(!Intrinsics.areEqual(String.valueOf(((TextInputEditText)this._$_findCachedViewById(ViewIds.password2Et)).getText()), String.valueOf(((TextInputEditText)this._$_findCachedViewById(ViewIds.password3Et)).getText()))) {
				((TextView)this._$_findCachedViewById(ViewIds.password3Error)).setText(this.getString(R.string.ERROR_PASSWORD_MATCH));
				return false;
			}
			EditText newPassword = (TextInputEditText)this._$_findCachedViewById(ViewIds.password2Et);
			if(newPassword != null) {
				newPassword.clearFocus();
			}
			EditText confirmPassword = (TextInputEditText)this._$_findCachedViewById(ViewIds.password3Et);
			if(confirmPassword != null) {
				confirmPassword.clearFocus();
			}
		}
		return result;
	}

	private static void onBackClicked(ProfileChangePasswordActivity activity, View view) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.onBackPressed();
	}

	/**
	 * Nothing is sent unless validateInputs passes; progress stays up until
	 * PasswordChangeSuccessCallback dismisses it.
	 */
	private static void onSaveClicked(ProfileChangePasswordActivity activity, View view) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		if(activity.validateInputs()) {
			activity.showProgress();
			// Each field's text goes through CartUtilsKt.md5 before being set on the Customer, in
			// the order old, new, confirmation.
			String oldPasswordHash = CartUtilsKt.md5(String.valueOf(((TextInputEditText)activity._$_findCachedViewById(ViewIds.password1Et)).getText()));
			String newPasswordHash = CartUtilsKt.md5(String.valueOf(((TextInputEditText)activity._$_findCachedViewById(ViewIds.password2Et)).getText()));
			String confirmPasswordHash = CartUtilsKt.md5(String.valueOf(((TextInputEditText)activity._$_findCachedViewById(ViewIds.password3Et)).getText()));
			Customer customer = new Customer();
			customer.setOldPassword(oldPasswordHash);
			customer.setPassword(newPasswordHash);
			customer.setConfirmPassword(confirmPasswordHash);
			Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().changePassword(new CustomerRequest(customer));
			call.enqueue(new PasswordChangeRequestCallback(activity, activity.getSelf()));
		}
	}

	/**
	 * Rule flags written only by the password2Et watcher through the setters below, and read by
	 * validateInputs.
	 */
	private boolean lengthValid;
	private boolean hasUppercase;
	private boolean hasDigit;
	private boolean hasSpecialChar;
	/**
	 * Set by PasswordChangeSuccessCallback after the change and the customer fetch succeed; until
	 * then dialog results do nothing.
	 */
	private boolean finishOnSuccess;

	/**
	 * Both arguments are ignored; once finishOnSuccess is true, any result leaves the screen
	 * through onBackPressed.
	 */
	@Override  // app.ui.AlertDialogFragment$ResultListener
	public void onResult(String s, int i) {
		if(this.finishOnSuccess) {
			this.onBackPressed();
			return;
		}
	}

	/**
	 * Returns the cached view or calls findViewById; null results are not stored, so a missing id
	 * is searched on each call.
	 */
	public View _$_findCachedViewById(int id) {
		Map map = this.viewCache;
		View view = (View)map.get(id);
		if(view == null) {
			view = this.findViewById(id);
			if(view != null) {
				map.put(id, view);
			}
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout set here must contain toolbarBack, which the next line uses without a null
		// check.
		this.setContentView(R.layout.activity_profile_change_password_layout);
		((ImageView)this._$_findCachedViewById(ViewIds.toolbarBack)).setOnClickListener((View v) -> { ProfileChangePasswordActivity.onBackClicked(ProfileChangePasswordActivity.this, v); });
		TextInputEditText text = (TextInputEditText)this._$_findCachedViewById(ViewIds.password1Et);
		Intrinsics.checkNotNullExpressionValue(text, "password1Et");
		// Fields 1 and 3 are each given a watcher along with their error view; field 2's error is
		// cleared by its own watcher below.
		this.attachClearingWatcher(text, ((TextView)this._$_findCachedViewById(ViewIds.password1Error)));
		TextInputEditText confirmText = (TextInputEditText)this._$_findCachedViewById(ViewIds.password3Et);
		Intrinsics.checkNotNullExpressionValue(confirmText, "password3Et");
		this.attachClearingWatcher(confirmText, ((TextView)this._$_findCachedViewById(ViewIds.password3Error)));
		// Updates the password rule indicators as the new password is typed
		((TextInputEditText)this._$_findCachedViewById(ViewIds.password2Et)).addTextChangedListener(new TextWatcher() {
			@Override  // android.text.TextWatcher
			public void afterTextChanged(Editable s) {
				Intrinsics.checkNotNullParameter(s, "s");
			}

			@Override  // android.text.TextWatcher
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Intrinsics.checkNotNullParameter(s, "s");
			}

			// Re-evaluates every rule on each edit, so deleting characters can turn a rule back
			// off.
			@Override  // android.text.TextWatcher
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit first clears any earlier error under the new-password field.
				Intrinsics.checkNotNullParameter(s, "s");
				((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.password2Error)).setText("");
				// Needs more than 8 characters: 8 characters fail and 9 pass.
				if(s.toString().length() > 8) {
					// Each rule stores its flag and colours its label colorPrimary when met, or
					// textColorGreyMiddle when not.
					ProfileChangePasswordActivity.this.setLengthValid(true);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleLength)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.colorPrimary));
				}
				else {
					ProfileChangePasswordActivity.this.setLengthValid(false);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleLength)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.textColorGreyMiddle));
				}
				// Uses find, so one match anywhere in the text meets the rule; the pattern itself
				// comes from RegexPatterns.
				if(RegexPatterns.INSTANCE.getUppercasePattern().matcher(s.toString()).find()) {
					ProfileChangePasswordActivity.this.setHasUppercase(true);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleUppercase)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.colorPrimary));
				}
				else {
					ProfileChangePasswordActivity.this.setHasUppercase(false);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleUppercase)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.textColorGreyMiddle));
				}
				if(RegexPatterns.INSTANCE.getDigitPattern().matcher(s.toString()).find()) {
					ProfileChangePasswordActivity.this.setHasDigit(true);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleDigit)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.colorPrimary));
				}
				else {
					ProfileChangePasswordActivity.this.setHasDigit(false);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleDigit)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.textColorGreyMiddle));
				}
				if(RegexPatterns.INSTANCE.getSpecialCharPattern().matcher(s.toString()).find()) {
					ProfileChangePasswordActivity.this.setHasSpecialChar(true);
					((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleSpecial)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.colorPrimary));
					// Returning here only skips the not-met branch below.
					return;
				}
				ProfileChangePasswordActivity.this.setHasSpecialChar(false);
				((TextView)ProfileChangePasswordActivity.this._$_findCachedViewById(ViewIds.passwordRuleSpecial)).setTextColor(ContextCompat.getColor(ProfileChangePasswordActivity.this.getSelf(), R.color.textColorGreyMiddle));
			}
		});

		((Button)this._$_findCachedViewById(ViewIds.saveButton)).setOnClickListener((View v) -> { ProfileChangePasswordActivity.onSaveClicked(ProfileChangePasswordActivity.this, v); });
	}

	/**
	 * Called by PasswordChangeSuccessCallback before it shows its dialog.
	 */
	public final void setFinishOnSuccess(boolean z) {
		this.finishOnSuccess = z;
	}

	/**
	 * Written by the password2Et watcher on each change, like the three setters below.
	 */
	public final void setLengthValid(boolean z) {
		this.lengthValid = z;
	}

	public final void setHasUppercase(boolean z) {
		this.hasUppercase = z;
	}

	public final void setHasDigit(boolean z) {
		this.hasDigit = z;
	}

	public final void setHasSpecialChar(boolean z) {
		this.hasSpecialChar = z;
	}

}
