package app.shop;

import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import model.LostInput;
import p8.i_2;
import q2.ApiCallback;
import q2.ApiPayload;
import s9.t_2;
import ui.ViewIds;

/**
 * Verifies the code; on any completion the dots and input are cleared, and on success the
 * reset-password screen opens.
 */
public final class LostInputSubmitCallback extends ApiCallback<Void> {

    final LostInputFragment fragment;
    final LostInput lostInput;

    LostInputSubmitCallback(LostInputFragment lostInputFragment, LostInput lostInput, BaseActivity baseActivity) {
        super(baseActivity);
        fragment = lostInputFragment;
        this.lostInput = lostInput;
    }

    @Override
    public void onComplete(t_2<ApiPayload> response) {
        i_2.f(response, "response");
        // The clearing runs after the base handling, whether the request passed or failed.
        super.onComplete(response);
        ((TextView) fragment.findCachedView(ViewIds.pinDot1)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot2)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot3)).setText("");
        ((TextView) fragment.findCachedView(ViewIds.pinDot4)).setText("");
        ((EditText) fragment.findCachedView(ViewIds.pinInput)).setText("");
    }

    @Override
    public void onSuccess(t_2<ApiPayload> response) {
        i_2.f(response, "response");
        // The input may already be gone, so focus is cleared only when found.
        EditText editText = (EditText) fragment.findCachedView(ViewIds.pinInput);
        if (editText != null) {
            editText.clearFocus();
        }
        fragment.getBaseActivity().dismissProgress();
        BaseActivity.showFragment(fragment.getBaseActivity(), ResetPasswordFragment.Companion.create(lostInput), true, true, false, 0, 0, 48, null);
    }
}
