package de.telbevex.android.core;

import android.webkit.WebViewClient;

/**
 * The older version's web client: pages and their redirects load inside the app's web view
 * (without a client, the system hands each new URL to a browser).
 */
public class AMSWebViewClient extends WebViewClient {
}
