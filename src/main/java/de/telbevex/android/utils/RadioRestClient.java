/*
 * Thin static wrapper around one shared asynchronous HTTP client. Requests return at once and
 * deliver results through the handler's callbacks.
 */
package de.telbevex.android.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RadioRestClient {

    /**
     * Public and shared by all callers, so any change to headers or timeouts on it affects every
     * request.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
