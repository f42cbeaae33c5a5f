/*
 * Shows a banner advertisement either as a web page in a WebView or as a Google Ad Manager view,
 * depending on the stored AdType. checkAdvertisementIfNeeded fetches the type from the server at
 * most once per day, saves it and posts an AdvertisementUpdate event; the constructor reads the
 * saved type. initComponents must run before updateBanner, showBanner, pause or resume can touch
 * the views. The bannerVisible flag survives type changes, so updateBanner reapplies it whenever
 * it reloads.
 */
package de.telbevex.android.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.core.AMSWebViewClient;
import de.telbevex.android.model.AdType;
import de.telbevex.android.notification.Events;
import de.telbevex.android.utils.CustomWebChromeClient;
import de.telbevex.android.utils.RadioRestClient;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    public static final String TAG = AdManager.class.getName();

    public Context context;

    public PublisherAdView adView;

    public WebView webView;

    /**
     * Set by initComponents; until then updateBanner does nothing.
     */
    public boolean initialized;

    public AdType adType;

    public boolean bannerVisible = true;

    public AdManager(Context context) {
        this.context = context;

        // Index of the AdType constant; a missing value falls back to DEFAULT's index.
        final int storedType = getPreferences(context).getInt("pref_advertisement_type",
                AdType.DEFAULT.getValue());
        // A value outside the enum range, such as 5 with three constants, also falls back to
        // DEFAULT.
        adType = storedType >= 0 && storedType < AdType.values().length
                ? AdType.values()[storedType] : AdType.DEFAULT;
    }

    /**
     * Both dates are truncated to midnight, so a check made at 23:00 allows the next one just
     * after midnight.
     */
    public static void checkAdvertisementIfNeeded(final Context context) {
        final DateTime now = DateTime.now().withTimeAtStartOfDay();
        final SharedPreferences prefs = getPreferences(context);
        // If the key is absent the default equals now, which would look like "checked today", so
        // the contains test below decides alone whether a check is due.
        final DateTime lastCheck = new DateTime(prefs.getLong("pref_date_advertisement", now.getMillis()));
        // For example, lastCheck at today's midnight gives 0 days and returns; yesterday's gives 1
        // and refetches.
        if (prefs.contains("pref_date_advertisement") && Days.daysBetween(lastCheck, now).getDays() < 1)
            return;

        RadioRestClient.get(context.getString(R.string.advertisement_url), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                            errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.e(TAG, "onFailure " + errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            final int type = response.getInt("ad_type");
                            // An unknown type is ignored without storing the date, so the next
                            // call retries.
                            if (type < 0 || type >= AdType.values().length) {
                                Log.e(TAG, "Unknown ad_type " + type);
                                return;
                            }

                            // The date is saved only after a valid reply, so failed requests are
                            // retried on the next call.
                            prefs.edit().putLong("pref_date_advertisement", now.getMillis()).apply();
                            prefs.edit().putInt("pref_advertisement_type", type).apply();
                            EventBus.getDefault().post(new Events.AdvertisementUpdate(
                                    AdType.values()[type]));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "pref_advertisement", Context.MODE_PRIVATE);
    }

    public void start() {
    }

    public void stop() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initComponents(View view) {
        // The host layout must contain the banner view; any other screen fails fast here.
        webView = (WebView) view.findViewById(R.id.banner);
        Objects.requireNonNull(webView, "This is not an activity hosting advertisement!");
        initialized = true;

        if (android.os.Build.VERSION.SDK_INT == 16)
            webView.getSettings().
                    setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Scale 1 with overview mode and a wide viewport makes the page zoom out to fit the
        // banner's width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AMSWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        // The listener returns false, so the WebView still receives every touch.
        webView.setOnTouchListener(this::onBannerTouch);

        adView = (PublisherAdView) view.findViewById(R.id.publisher_ad_view);

        updateBanner();
    }

    /**
     * Stores the new type and reloads so the matching view becomes the visible one.
     */
    public void onAdUpdate(AdType type) {
        adType = type;

        updateBanner();
    }

    public void pause() {
        switch (adType) {
            default:
                //nothing to do
                break;
            case DFP:
                adView.pause();
                break;
        }
    }

    public void resume() {
        switch (adType) {
            default:
                // reload the web banner after a short delay
                new Handler().postDelayed(this::reloadBanner, 3000);
                break;
            case DFP:
                adView.resume();
                break;
        }
    }

    public void showBanner(boolean show) {
        bannerVisible = show;

        switch (adType) {
            default:
                webView.setVisibility(!bannerVisible ? View.GONE : View.VISIBLE);
                break;
            case DFP:
                adView.setVisibility(!bannerVisible ? View.GONE : View.VISIBLE);
                break;
        }
    }

    public void updateBanner() {
        if (!initialized) return;
        // The web banner is only loaded and shown on Lollipop or newer; on older devices the
        // WebView stays hidden.
        final boolean lollipop = android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.LOLLIPOP;

        switch (adType) {
            default: {
                if (lollipop) {
                    // A fresh client is set on each load because a tap on the banner removes it.
                    webView.setWebViewClient(new AMSWebViewClient());
                    // The station name fills the banner_url format, and the whole URL is
                    // lowercased.
                    webView.loadUrl(context.getString(R.string.banner_url,
                            context.getString(R.string.station_name)).toLowerCase());
                }
            }
            break;
            case DFP: {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            break;
        }

        // Only the view matching the current type can be visible, and only while bannerVisible is
        // true.
        adView.setVisibility(adType == AdType.DFP
                && bannerVisible ? View.VISIBLE : View.GONE);

        webView.setVisibility(adType == AdType.DEFAULT
                && bannerVisible && lollipop ? View.VISIBLE : View.GONE);
    }

    private boolean onBannerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On finger-up the client is removed, so the navigation the tap triggers is no longer
            // handled by AMSWebViewClient.
            webView.setWebViewClient(null);
        }

        return false;
    }

    private void reloadBanner() {
        webView.reload();
    }

    public View.OnClickListener websiteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://" + context.getString(
                    R.string.redaktion_website)));
            context.startActivity(intent);
        }
    };
}
