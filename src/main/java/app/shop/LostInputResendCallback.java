/*
 * Handles the reply to a resend request: only onSuccess is overridden, dismissing the progress the
 * fragment showed before the call.
 */
package app.shop;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import retrofit2.Response;

public final class LostInputResendCallback extends ApiCallback<ApiPayload> {

    final LostInputFragment fragment;

    LostInputResendCallback(LostInputFragment lostInputFragment, BaseActivity baseActivity) {
        super(baseActivity);
        fragment = lostInputFragment;
    }

    @Override
    public void onSuccess(Response<ApiPayload> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        fragment.getBaseActivity().dismissProgress();
    }
}
