package app.shop;

import app.base.BaseActivity;
import p8.i_2;
import q2.ApiCallback;
import q2.ApiPayload;
import s9.t_2;

/**
 * On success only the progress indicator is removed; the entered code was cleared before sending.
 */
public final class LostInputResendCallback extends ApiCallback<Void> {

    final LostInputFragment fragment;

    LostInputResendCallback(LostInputFragment lostInputFragment, BaseActivity baseActivity) {
        super(baseActivity);
        fragment = lostInputFragment;
    }

    @Override
    public void onSuccess(t_2<ApiPayload> response) {
        i_2.f(response, "response");
        fragment.getBaseActivity().dismissProgress();
    }
}
