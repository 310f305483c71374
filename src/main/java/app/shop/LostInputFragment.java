/*
 * Screen for entering a four-digit code sent to the user's phone. It reads a LostInput from its
 * arguments, shows its phone, and mirrors typed digits as dots. On the fourth digit it hashes the
 * code with md5 and sends it for verification. A resend control asks for a new code, and views are
 * found through a cache that is emptied when the view is destroyed.
 */
package app.shop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteria.als.app.MyApplication;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseActivity;
import app.cart.CartUtilsKt;
import model.LostInput;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.torteria.als.api.ApiPayload;
import retrofit2.Call;
import com.torteria.als.ids.ViewIds;

public final class LostInputFragment extends BaseFragment {

    public static final Factory Companion = new Factory(null);
    /**
     * Maps view ids to found views so repeated lookups skip findViewById; only views actually
     * found are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Used before a resend so the new code is entered from scratch; setting the input to "" also
     * fires onTextChanged, which blanks the dots again.
     */
    private final void clearPinFields() {
        ((TextView) findCachedView(ViewIds.pinDot1)).setText("");
        ((TextView) findCachedView(ViewIds.pinDot2)).setText("");
        ((TextView) findCachedView(ViewIds.pinDot3)).setText("");
        ((TextView) findCachedView(ViewIds.pinDot4)).setText("");
        ((EditText) findCachedView(ViewIds.pinInput)).setText("");
    }

    /**
     * Runs from the hidden submit button: stores the md5 of the typed digits in the LostInput,
     * shows progress and sends it for checking, and the callback keeps the same LostInput for the
     * next screen.
     */
    private static final void handleSubmitClick(LostInput lostInput, LostInputFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(lostInput, "$lostInput");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        lostInput.setPinHash(CartUtilsKt.md5(((EditText) fragment.findCachedView(ViewIds.pinInput)).getText().toString()));
        // Both click handlers share one LostInput, so mobile is nulled here for a check and
        // restored by a resend from the value read in onViewCreated.
        lostInput.setMobile(null);
        fragment.getBaseActivity().showProgress();
        Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().verifyLostCode(lostInput);
        BaseActivity activity = fragment.getBaseActivity();
        call.enqueue(new LostInputSubmitCallback(fragment, lostInput, activity));
    }

    /**
     * Clears the entered digits, restores the mobile, shows progress and asks for a new code;
     * LostInputResendCallback dismisses the progress on success.
     */
    private static final void handleResendClick(LostInputFragment fragment, LostInput lostInput, String mobile, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(lostInput, "$lostInput");
        fragment.clearPinFields();
        lostInput.setMobile(mobile);
        fragment.getBaseActivity().showProgress();
        Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().resendLostCode(lostInput);
        BaseActivity activity = fragment.getBaseActivity();
        call.enqueue(new LostInputResendCallback(fragment, activity));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(com.torteria.als.R.layout.fragment_login_lost_2_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops it from handing out views of the destroyed layout once the view
        // is created again.
        clearViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        // Missing arguments or a missing entry fall back to an empty LostInput, so the screen
        // still opens with a blank phone label.
        Serializable tempLostInput = args != null ? args.getSerializable("lostInput") : null;

        // 31 marks every constructor argument as defaulted
        LostInput lostInput = tempLostInput != null ? (LostInput)tempLostInput : new LostInput(null, null,  null, null, null, 31, null);
        // Read once here so a resend can put the mobile back after a check has set it to null.
        final String mobile = lostInput.getMobile();
        TextView sentTo = (TextView) findCachedView(ViewIds.sentTo);
        String thePhone = lostInput.getPhone();
        if (thePhone == null) {
            thePhone = "";
        }
        sentTo.setText(thePhone);

        Button lostNext = (Button) findCachedView(ViewIds.lostNext);
        Intrinsics.checkNotNullExpressionValue(lostNext, "lostNext");
        // The button stays hidden and is clicked from code once four digits
        // are in.
        lostNext.setVisibility(View.INVISIBLE);

        ((Button) findCachedView(ViewIds.lostNext)).setOnClickListener(v -> handleSubmitClick(lostInput, this, v));

        ((LinearLayout) findCachedView(ViewIds.resendButton)).setOnClickListener(v -> handleResendClick(this, lostInput, mobile, v));

        ((EditText) findCachedView(ViewIds.pinInput)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                if (((EditText) LostInputFragment.this.findCachedView(ViewIds.pinInput)) == null) {
                    return;
                }
                // One dot per entered digit; the fourth digit submits the code
                TextView pin1 = (TextView) LostInputFragment.this.findCachedView(ViewIds.pinDot1);
                // Dot k shows when the input is longer than k-1 characters: with "12" typed, dots
                // 1 and 2 show and dots 3 and 4 stay empty.
                String str = "";
                if (pin1 != null) {
                    pin1.setText(((EditText) LostInputFragment.this.findCachedView(ViewIds.pinInput)).length() > 0 ? "●" : str);
                }
                TextView pin2 = (TextView) LostInputFragment.this.findCachedView(ViewIds.pinDot2);
                if (pin2 != null) {
                    pin2.setText(((EditText) LostInputFragment.this.findCachedView(ViewIds.pinInput)).length() > 1 ? "●" : str);
                }
                TextView pin3 = (TextView) LostInputFragment.this.findCachedView(ViewIds.pinDot3);
                if (pin3 != null) {
                    pin3.setText(((EditText) LostInputFragment.this.findCachedView(ViewIds.pinInput)).length() > 2 ? "●" : str);
                }
                TextView pin4 = (TextView) LostInputFragment.this.findCachedView(ViewIds.pinDot4);
                if (pin4 != null) {
                    // The test is length above three, so any change that leaves four or more
                    // characters submits; if the fourth dot is not found, no submit happens.
                    if (((EditText) LostInputFragment.this.findCachedView(ViewIds.pinInput)).length() > 3) {
                        str = "●";
                        LostInputFragment.this.getBaseActivity().hideKeyboard();
                        ((Button) LostInputFragment.this.findCachedView(ViewIds.lostNext)).performClick();
                    }
                    pin4.setText(str);
                }
            }
        });
    }

    @Override
    public void clearViews() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or searches the fragment's root and caches a hit. It returns null
     * with no root or no match, and a miss is not cached, so later calls search again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            View findViewById = root != null ? root.findViewById(id) : null;
            if (findViewById != null) {
                map.put(Integer.valueOf(id), findViewById);
                return findViewById;
            }
        }
        return view;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the LostInput under "lostInput", the key onViewCreated reads; passing null leads
         * to the default LostInput there.
         */
        public final LostInputFragment create(LostInput lostInput) {
            LostInputFragment lostInputFragment = new LostInputFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("lostInput", lostInput);
            lostInputFragment.setArguments(bundle);
            return lostInputFragment;
        }
    }
}
