/*
 * Hosts the mobile site in an embedded WebView with back, forward, reload, stop and
 * open-in-browser buttons. onAttach takes the host as the WebLinkListener, and onCreateView
 * inflates the layout and hands it to initComponents. initComponents wires every button to one
 * shared BrowserListener, configures the WebView and starts the first load. The WebViewClient
 * reports radio links to the listener, blocks market links and asks before handing certain links
 * to another app through showExternalLinkDialog and openUrlExternally. The resumed flag makes
 * onResume skip the first resume, because initComponents has just loaded the page.
 */
package de.telbevex.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.telbevex.android.R;
import de.telbevex.android.utils.CustomWebChromeClient;
import de.telbevex.android.utils.Logger;
import de.telbevex.android.utils.usercentrics.UsercentricsHelper;

public class WebsiteFragment extends Fragment {

    /**
     * Callback the host implements so it learns when the page navigates to a radio link.
     */
    public interface WebLinkListener {
        void onPlayLinkOpen();
    }

    public WebView webView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton cancelButton;
    public ImageButton refreshButton;
    public ImageButton browseButton;
    public ProgressBar progressBar;

    public WebLinkListener webLinkListener;

    //das Flag ist fuer erste Resume (z.B. direkt nach der App-Start),
    // wir wollen dann nicht die Seite noch extra nachladen, weil sie in onCreateView() schon geladen wird
    // in jedem anderen Fall wird die Webseite nachgeladen
    public boolean resumed = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WebLinkListener; otherwise this cast throws ClassCastException
        // as soon as the fragment is attached.
        webLinkListener = (WebLinkListener) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initComponents must run before onResume, because onResume dereferences webView.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initComponents(rootView);
        return rootView;
    }

    /**
     * One instance serves all five buttons and picks the action by comparing the clicked view with
     * each button field by identity.
     */
    public class BrowserListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                webView.goBack();
            } else if (v == forwardButton) {
                webView.goForward();
            } else if (v == refreshButton) {
                webView.reload();
            } else if (v == cancelButton) {
                webView.stopLoading();
            } else if (v == browseButton) {
                // intent to open in the default browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mobile_site)));
                // Opens the same site as the initial load, but outside the app; no
                // ActivityNotFoundException is caught here, unlike openUrlExternally.
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //wird bei erste Resume uebergebgehen (z.B. direkt nach der App-Start)
        //dann bleibt en nachladen der Webseite
        //bei jedem anderen Fall wird die Webseite nachgeladen
        if (!resumed) {
            // Reached on every resume after the first, such as returning from the background, so
            // the shown content is refreshed.
            webView.reload();
        } else {
            resumed = false;
        }

    }

    /**
     * Must be called only after the views are inflated, because every field is looked up in
     * rootView; a missing id would leave a field null and fail at the next call on it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void initComponents(View rootView) {

        backButton = rootView.findViewById(R.id.back);
        forwardButton = rootView.findViewById(R.id.forward);
        refreshButton = rootView.findViewById(R.id.refresh);
        cancelButton = rootView.findViewById(R.id.cancel);
        browseButton = rootView.findViewById(R.id.browse);

        final BrowserListener listener = new BrowserListener();
        backButton.setOnClickListener(listener);
        forwardButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        refreshButton.setOnClickListener(listener);
        browseButton.setOnClickListener(listener);

        progressBar = rootView.findViewById(R.id.progress);
        // Tints the spinner red by drawing the colour over the drawable's own shape (SRC_IN).
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.red),
                PorterDuff.Mode.SRC_IN
        );

        webView = rootView.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages can reach the Usercentrics helper from JavaScript as window.ucMobileSdk; this only
        // works because JavaScript is enabled above.
        webView.addJavascriptInterface(new UsercentricsHelper.JsInterface(), "ucMobileSdk");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("shouldOverrideUrlLoading: " + url);
                // Returning false still lets the WebView load the radio link itself after the host
                // has been notified.
                if (url.contains("scheme=radio")) {
                    webLinkListener.onPlayLinkOpen();
                    return false;
                } else if (url.startsWith("market://")){
                    //markt-URIs werden in der WebView nicht geladen
                    return true;
                } else if (url.contains("whatsapp") || url.endsWith("aktionen/app-in-den-urlaub/")) {
                    // Returning true below keeps the WebView from loading the link; it is only
                    // opened if the user confirms the dialog.
                    showExternalLinkDialog(url);
                    return true;
                }
                // Every other URL falls through to the default handling, which leaves loading to
                // the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once a page reports full progress; nothing in this class makes
                // it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // This first load is the reason the first onResume skips its reload.
        webView.loadUrl(getString(R.string.mobile_site));

    }

    /**
     * Cancelling or dismissing the dialog does nothing; only the positive button passes the URL to
     * openUrlExternally.
     */
    public final void showExternalLinkDialog(final String url) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setMessage(R.string.open_in_external_url_dialog_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> openUrlExternally(url, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .setCancelable(true);
        alertDialogBuilder.show();
    }

    private void openUrlExternally(String url, DialogInterface dialog, int which) {
        // The dialog and button arguments go unused; only the URL matters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d("No activity found for: " + url);
        }
    }

}
