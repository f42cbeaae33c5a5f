/*
 * Drives a WebView showing an advertisement page, as an observer of a lifecycle owner. bindWebView
 * must run first: it finds and configures the view, sets webViewReady and loads the ad URL, and
 * loadAd does nothing until then. Each onStart posts one reload three seconds later. A tap on the
 * ad removes the WebViewClient, and the next loadAd installs a fresh one.
 */
package de.telbevex.android.app2.repo.ads;

import de.telbevex.android.R;
import de.telbevex.android.core.AMSWebViewClient;
import de.telbevex.android.utils.CustomWebChromeClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AdManager implements DefaultLifecycleObserver {

    public final Context context;
    public WebView webView;
    public boolean webViewReady;

    public AdManager(Context context) {
	this.context = context;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
	DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
	scheduleReload();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
	onResumeAd();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
	onPauseAd();
    }

    public void onResumeAd() {

    }

    public void onPauseAd() {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
	DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
	onDestroyAd();
    }

    public void onDestroyAd() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void bindWebView(View view) {
	// Throws NullPointerException when the given view has no R.id.webView child, so it must be the
	// ad-hosting layout.
	webView = view.findViewById(R.id.webView);
	if( null == webView ) {
	    throw( new NullPointerException( "This is not an activity hosting advertisement!" ));
	}
	// Set before the loadAd call below, whose guard would otherwise return without loading.
	webViewReady = true;
	webView.setInitialScale(1);
	webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
	webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setJavaScriptEnabled(true);
	webView.setWebViewClient(new AMSWebViewClient());
	webView.setWebChromeClient(new CustomWebChromeClient());
	webView.setOnTouchListener((v, event) -> {
	    return onWebTouch(v, event);
	});
	loadAd();
    }

    public void loadAd() {
	if( ! webViewReady ) {
	    return;
	}
	webView.setWebViewClient(new AMSWebViewClient());
	// The default ad category is inserted into the adurl string resource, and the whole resulting
	// URL is lowercased before loading.
	webView.loadUrl(context.getString(R.string.adurl, context.getString(R.string.default_ad_category)).toLowerCase());
	webView.setVisibility(View.VISIBLE);
    }

    public void scheduleReload() {
	final int timeoutInMillis = 3 * 1000;
	// The no-argument Handler binds to the calling thread's Looper, so the reload runs on that
	// thread, once per onStart call, without repeating.
	Handler reloadHandler = new Handler();
	reloadHandler.postDelayed(() -> {
	    reloadAd();
	}, timeoutInMillis);
    }

    // Once the user has tapped the ad, stop intercepting its navigation
    public final boolean onWebTouch(View v, MotionEvent e) {
	if( e.getAction() == MotionEvent.ACTION_UP ) {
	    webView.setWebViewClient(null);
	}
	// Returning false leaves the event unconsumed, so the WebView still handles the tap itself.
	return false;
    }

    public final void reloadAd() {
	webView.reload();
    }
}
