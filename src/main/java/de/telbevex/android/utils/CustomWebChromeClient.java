/*
 * Chrome client that answers JavaScript alerts without showing them and reports each one to
 * Crashlytics, with a log of the hosting context attached. Subclasses, such as the one in
 * WebsiteFragment, inherit this alert handling.
 */
package de.telbevex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Returning true after calling result.confirm() without showing a dialog suppresses every
     * JavaScript alert and answers it at once.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {

        final Context context = webView.getContext();

        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Messages logged here travel with the next recorded report, so they are written before
        // recordException.
        if (crashlytics != null) {

            if (context != null) {
                crashlytics.log("context = " + context.toString());
                if (context instanceof Activity) {
                    crashlytics.log("is activity finishing = " + ((Activity) context).isFinishing());
                }
            }
            // Records a non-fatal exception on every alert, so each occurrence shows up in crash
            // reporting together with the context logs above.
            crashlytics.recordException(new RuntimeException("fake exception, just to track if this place is executed"));
        }

        result.confirm();
        return true;
    }
}
