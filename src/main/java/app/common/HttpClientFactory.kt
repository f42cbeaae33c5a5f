/*
 * Supplies the app's standard OkHttp setup: one wrapping interceptor and 60-second connect, write
 * and read timeouts. The builder is returned unbuilt, so callers can add more settings before
 * calling build(). Each request passes through LoggingInterceptor, which either sends it straight
 * down the chain or hands it to the library's logging interceptor.
 */
package app.common

import okhttp3.Request as B_2
import okhttp3.Response as D_2
import okhttp3.Interceptor as w_2
import okhttp3.OkHttpClient as z_2
import android.util.Log
import com.ihsanbal.logging.Level as c_2
import com.ihsanbal.logging.Logger as d_2
import com.ihsanbal.logging.LoggingInterceptor as e_2
import java.util.concurrent.TimeUnit

object HttpClientFactory {

    /**
     * Populate an OkHttpClient.Builder with the standard app config.
     */
    @JvmStatic
    fun createHttpClientBuilder(): z_2.Builder {
        val builder: z_2.Builder = z_2.Builder()

        // The library interceptor is set to level NONE, uses a logger whose log method does
        // nothing, and carries a version header.
        val loggingInterceptor: e_2 = e_2.Builder()
            .setLevel(c_2.NONE)
            .log(Log.INFO)
            .request("Request")
            .response("Response")
            .addHeader("version", "4.4")
            .logger(object : d_2 {
                override fun log(level: Int, tag: String?, message: String?) {}
            })
            .build()

        builder.addInterceptor(LoggingInterceptor(loggingInterceptor))

        // timeouts of 60 seconds each
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)

        return builder
    }

    class LoggingInterceptor(private val logger: e_2) : w_2 {
        override fun intercept(chain: w_2.Chain): D_2 {

            val request: B_2 = chain.request()

            // avoid logging appform calls
            val requestUrl: String = request.url.toString()
            // This is a plain substring test on the whole URL, so a match in the path or the query
            // both count.
            val avoidLogging = requestUrl.contains("appform")

            StringBuilder().append("intercept, request: ").append(requestUrl)
                .append(", avoid logging request: ").append(avoidLogging)

            return if (avoidLogging) {
                chain.proceed(request)
            } else {
                // The wrapped interceptor proceeds the chain itself, so the request is sent once
                // on either branch.
                logger.intercept(chain)
            }
        }
    }
}
