/*
 * Handles the reply to a code check: onComplete empties the digits and dots after the base
 * handling. onSuccess dismisses progress and opens ResetPasswordFragment with the same LostInput
 * through the activity's createFragment.
 */
package app.shop;

import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import model.LostInput;
import kotlin.jvm.internal.Intrinsics;
import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import retrofit2.Response;
import com.torteria.als.ids.ViewIds;

public final class LostInputSubmitCallback extends ApiCallback<ApiPayload> {

    final LostInputFragment fragment;
    final LostInput lostInput;

    LostInputSubmitCallback(LostInputFragment lostInputFragment, LostInput lostInput, BaseActivity baseActivity) {
        super(baseActivity);
        fragment = lostInputFragment;
        this.lostInput = lostInput;
    }

    @Override
    public void onComplete(Response<ApiPayload> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The clearing runs after the base handling, whether the request passed or failed, while
        // the page still has its views.
        super.onComplete(response);
        // A null view means the fragment's layout is gone; findCachedView would then return null
        // and setText would throw.
        if (fragment.getView() == null) {
            return;
        }
        ((TextView) fragment.findCachedView(ViewIds.pinDot1)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot2)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot3)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot4)).setText("");
        ((EditText) fragment.findCachedView(ViewIds.pinInput)).setText("");
    }

    @Override
    public void onSuccess(Response<ApiPayload> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The input may not be found in the current view, so focus is cleared only when it is.
        EditText editText = (EditText) fragment.findCachedView(ViewIds.pinInput);
        if (editText != null) {
            editText.clearFocus();
        }
        fragment.getBaseActivity().dismissProgress();
        // The LostInput handed on now carries the pin hash set when the code was submitted.
        fragment.getBaseActivity().createFragment(ResetPasswordFragment.Companion.newInstance(lostInput), true, true, false, 0, 0);
    }
}
