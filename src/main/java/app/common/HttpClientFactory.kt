package app.common

import Gd.B_2
import Gd.D_2
import Gd.w_2
import Gd.z_2
import android.util.Log
import d8.c_2
import d8.d_2
import d8.e_2
import java.util.concurrent.TimeUnit

object HttpClientFactory {

    /**
     * Populate an OkHttpClient.Builder with the standard app config.
     */
    @JvmStatic
    fun createHttpClientBuilder(): z_2.a_2 {
        val builder: z_2.a_2 = z_2.a_2()

        // Logging level is NONE and the log sink is empty, so no request or response text is
        // written.
        val loggingInterceptor: e_2 = e_2.a_2()
            .p(c_2.NONE)
            .l(Log.INFO)
            .n("Request")
            .o("Response")
            .a("version", "4.4")
            .m(object : d_2 {
                override fun a(level: Int, tag: String?, message: String?) {}
            })
            .b()

        builder.a(LoggingInterceptor(loggingInterceptor))

        // timeouts of 60 seconds each
        builder.c(60, TimeUnit.SECONDS)
        // The connect, read and write timeouts are 60 seconds each.
        builder.L(60, TimeUnit.SECONDS)
        builder.H(60, TimeUnit.SECONDS)

        return builder
    }

    class LoggingInterceptor(private val logger: e_2) : w_2 {
        override fun a(chain: w_2.a_2): D_2 {

            val request: B_2 = chain.h()

            // avoid logging appform calls
            val requestUrl: String = request.j().d()
            // A plain substring check: any URL containing "appform", including in the query, skips
            // the logging interceptor.
            val avoidLogging = requestUrl.contains("appform")

            StringBuilder().append("intercept, request: ").append(requestUrl)
                .append(", avoid logging request: ").append(avoidLogging)

            return if (avoidLogging) {
                chain.b(request)
            } else {
                logger.a(chain)
            }
        }
    }
}
