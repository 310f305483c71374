/*
 * Shows the page at the PRIVACY_URL string in a WebView and can let the user accept it. The caller
 * controls the accept button through the needAccept extra and supplies the token extra. Accepting
 * sends acceptPrivacy, and PrivacyAcceptCallback finishes with RESULT_OK; the toolbar back button
 * and system back both finish with RESULT_CANCELED.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import app.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import com.torteria.als.api.ApiPayload;
import com.torteria.als.api.ApiService;

import retrofit2.Call;

public final class PrivacyActivity extends BaseActivity {

	/**
	 * Views found by id, keyed by that id; only lookups that found a view are stored.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	private static void onBackClicked(PrivacyActivity activity, View view) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.onBackPressed();
	}

	private static void onAcceptClicked(PrivacyActivity activity, View view) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		activity.showProgress();
		ApiService apiService = MyApplication.companion.getRetrofitClient();
		String token = activity.getIntent().getStringExtra("token");
		// A missing token extra is sent as an empty string; the first argument is a fixed string
		// and the last an empty map.
		Call<ApiPayload> call = apiService.acceptPrivacy("6.2.1", token == null ? "" : token, new HashMap());
		call.enqueue(new PrivacyAcceptCallback(activity, activity.getSelf()));
	}

	/**
	 * Returns the cached view or calls findViewById once; null is never cached, so an id absent
	 * from the layout is searched again on every call.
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
	public void onBackPressed() {
		// 0 is RESULT_CANCELED; the toolbar back button also ends here through onBackClicked.
		this.setResult(0, new Intent());
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_privacy);

		ImageView view = (ImageView)this._$_findCachedViewById(ViewIds.toolbarBack);
		if(view != null) {
			view.setVisibility(View.VISIBLE);
		}

		view = (ImageView)this._$_findCachedViewById(ViewIds.toolbarBack);
		if(view != null) {
			view.setOnClickListener((View v) -> { PrivacyActivity.onBackClicked(PrivacyActivity.this, v); });
		}
		((WebView)this._$_findCachedViewById(ViewIds.privacyWebView)).setHorizontalScrollBarEnabled(false);
		((WebView)this._$_findCachedViewById(ViewIds.privacyWebView)).setScrollBarStyle(0);
		((WebView)this._$_findCachedViewById(ViewIds.privacyWebView)).loadUrl(this.getString(R.string.PRIVACY_URL));
		// checkNotNullExpressionValue throws if the layout has no privacy_accept view.
		Button button = (Button)this._$_findCachedViewById(ViewIds.privacy_accept);
		Intrinsics.checkNotNullExpressionValue(button, "privacy_accept");
		// needAccept defaults to false, so without that extra the accept button is GONE and only
		// back is offered.
		button.setVisibility((this.getIntent().getBooleanExtra("needAccept", false) ? View.VISIBLE : View.GONE));
		((Button)this._$_findCachedViewById(ViewIds.privacy_accept)).setOnClickListener((View v) -> { PrivacyActivity.onAcceptClicked(PrivacyActivity.this, v); });
	}
}
