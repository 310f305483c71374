/*
 * Lets the user type a support message and send it to the API. The input gets a CharCountWatcher
 * that updates the counter and the submit button. Submit shows progress and sends the field text
 * as a MessageRequest. SupportSubmitCallback then dismisses progress and queues a confirmation
 * dialog, and onResult closes the screen once that dialog reports back.
 */
package com.torteria.als.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.api.ApiPayload;
import app.base.BaseActivity;
import app.ui.AlertDialogFragment;
import retrofit2.Call;
import com.torteria.als.ids.ViewIds;
import model.MessageRequest;

public final class SupportActivity extends BaseActivity implements AlertDialogFragment.ResultListener {
    /**
     * Maps layout ids to views, filled lazily by findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_support_layout);
        View findCachedViewById = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        if (findCachedViewById != null) {
            findCachedViewById.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    SupportActivity.onBackClicked(SupportActivity.this, view);
                }
            });
        }
        EditText editText = (EditText) findCachedViewById(ViewIds.SUPPORT_INPUT);
        // Captured once to seed the watcher, which replaces it with the field's live text on every
        // change.
        Editable text = editText != null ? editText.getText() : null;
        EditText editText2 = (EditText) findCachedViewById(ViewIds.SUPPORT_INPUT);
        if (editText2 != null) {
            editText2.addTextChangedListener(new CharCountWatcher(text, this));
        }
        ((Button) findCachedViewById(ViewIds.SUBMIT_BUTTON)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SupportActivity.onSubmitClicked(SupportActivity.this, view);
            }
        });
    }

    /**
     * Uses the default back behaviour, which simply leaves the screen.
     */
    private static final void onBackClicked(SupportActivity activity, View view) {
        activity.onBackPressed();
    }

    private static final void onSubmitClicked(SupportActivity activity, View view) {
        activity.showProgress();
        // Reads the field when the button is clicked, so the message sent is whatever is typed at
        // that moment. The activity is passed both as the owner of the progress indicator and as
        // the callback's BaseActivity.
        Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().sendSupportMessage(new MessageRequest(((EditText) activity.findCachedViewById(ViewIds.SUPPORT_INPUT)).getText().toString()));
        call.enqueue(new SupportSubmitCallback(activity, activity.getSelf()));
    }

    /**
     * Any dialog result, whatever its tag or code, closes the screen.
     */
    @Override // app.ui.AlertDialogFragment.ResultListener
    public void onResult(String str, int i) {
        onBackPressed();
    }

    /**
     * Same lazy cache as the other screens: hits come from viewCache, and misses fall back to
     * findViewById, with non-null results stored.
     */
    public View findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById != null) {
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return null;
    }
}
