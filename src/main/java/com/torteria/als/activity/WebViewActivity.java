/*
 * Hosts a card payment page in a WebView and turns its outcome into an activity result. The page
 * address comes from the "URL" extra. The client watches URLs for paymentSuccess=true or
 * paymentSuccess=false and calls finishWithResult, which gives RESULT_OK on success and
 * RESULT_CANCELED otherwise. Both the top-bar arrow and the system back key open a cancel dialog
 * instead of leaving, and result code -1 from that dialog ends the payment as failed.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseActivity;
import app.ui.AlertDialogFragment;
import com.torteria.als.ids.ViewIds;
import kotlin.text.StringsKt;

public final class WebViewActivity extends BaseActivity implements AlertDialogFragment.ResultListener {
    /**
     * Maps layout ids to views, filled lazily by findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Three hooks check the markers. onLoadResource sees every resource URL, onPageStarted sees
     * each page URL, and shouldOverrideUrlLoading sees the URL currently shown rather than the one
     * requested.
     */
    private final WebViewClient webClient = new WebViewClient() {
        @Override // android.webkit.WebViewClient
        public void onLoadResource(WebView view, String url) {
            // The match is a case-sensitive substring check. Failure is tested first, so a URL
            // holding both markers counts as failed.
            if (url != null && StringsKt.contains(url, "paymentSuccess=false", false)) {
                WebViewActivity.this.finishWithResult(false);
            } else if (url != null && StringsKt.contains(url, "paymentSuccess=true", false)) {
                WebViewActivity.this.finishWithResult(true);
            }
            super.onLoadResource(view, url);
        }

        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView webView, String url) {
            // The WebView is made visible here, each time a page finishes loading.
            WebView webView2 = (WebView) WebViewActivity.this.findCachedViewById(ViewIds.WEB_VIEW);
            if (webView2 != null) {
                webView2.setVisibility(View.VISIBLE);
            }
        }

        @Override // android.webkit.WebViewClient
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (StringsKt.contains(url, "paymentSuccess=false", false)) {
                WebViewActivity.this.finishWithResult(false);
            } else if (StringsKt.contains(url, "paymentSuccess=true", false)) {
                WebViewActivity.this.finishWithResult(true);
            }
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (view != null) {
                // The decision uses the page being left, not the request's target. On failure it
                // calls onBackPressed, which shows the cancel dialog instead of finishing.
                // Returning false lets the WebView go on with the navigation.
                String url = view.getUrl();
                if (StringsKt.contains(url, "paymentSuccess=false", false)) {
                    WebViewActivity.this.onBackPressed();
                    return false;
                }
                String url1 = view.getUrl();
                if (StringsKt.contains(url1, "paymentSuccess=true", false)) {
                    WebViewActivity.this.finishWithResult(true);
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        imageView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    WebViewActivity.onBackClicked(WebViewActivity.this, view);
                }
            });
        }
        ((TextView) findCachedViewById(ViewIds.WEB_TITLE)).setText(getString(R.string.PAY_CREDIT_CARD_TITLE));
        WebView webView = (WebView) findCachedViewById(ViewIds.WEB_VIEW);
        if (webView != null) {
            // A missing extra makes the WebView load an empty string.
            String stringExtra = getIntent().getStringExtra("URL");
            if (stringExtra == null) {
                stringExtra = "";
            }
            webView.loadUrl(stringExtra);
        }
        configureWebView();
    }

    private static final void onBackClicked(WebViewActivity activity, View view) {
        activity.showCancelDialog();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override // app.ui.AlertDialogFragment.ResultListener
    public void onResult(String str, int i) {
        // Only code -1 finishes as a failed payment; any other code leaves the page open.
        if (i == -1) {
            finishWithResult(false);
        }
    }

    /**
     * Turns on JavaScript and automatic window opening, turns off caching, allows content access,
     * and blocks cross-origin access from file URLs. Cache and history are cleared before the
     * client is attached.
     */
    private final void configureWebView() {
        if (findCachedViewById(ViewIds.WEB_VIEW) != null) {
            WebView webView = (WebView) findCachedViewById(ViewIds.WEB_VIEW);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            WebView webView2 = (WebView) findCachedViewById(ViewIds.WEB_VIEW);
            webView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView2.clearCache(true);
            webView2.clearHistory();
            webView2.setWebViewClient(this.webClient);
        }
    }

    /**
     * True gives RESULT_OK (-1) and false gives RESULT_CANCELED (0), with an intent that carries
     * no extras. It can run more than once for one page, because several hooks may match the same
     * marker.
     */
    public final void finishWithResult(boolean z) {
        Intent intent = new Intent();
        if (z) {
            setResult(-1, intent);
        } else {
            setResult(0, intent);
        }
        finish();
    }

    /**
     * Builds a dialog with a title, a message and two buttons. It is skipped once the activity is
     * finishing, and exceptions from enqueueDialog are logged.
     */
    public final void showCancelDialog() {
        AlertDialogFragment build = new AlertDialogFragment.DialogBuilder().setTitle(getString(R.string.PAY_CREDIT_CARD_POPUP_0)).setMessage(getString(R.string.PAY_CREDIT_CARD_POPUP_1)).setPositiveButton(getString(R.string.PAY_CREDIT_CARD_POPUP_2)).setNegativeButton(getString(R.string.PAY_CREDIT_CARD_POPUP_3)).build();
        if (getSelf().isFinishing()) {
            return;
        }
        try {
            enqueueDialog(build);
        } catch (Exception e) {
            MyApplication.companion.log(e.toString());
        }
    }

    /**
     * Returns the cached view, or finds and caches it. Null is returned without caching, so later
     * calls search again.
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
