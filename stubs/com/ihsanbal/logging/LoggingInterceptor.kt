// Stand-in for com.github.ihsanbal:LoggingInterceptor (not served): the builder the app calls and
// an interceptor that adds the configured headers and, unless the level is NONE, logs the
// request and response lines through the configured logger.
package com.ihsanbal.logging

import okhttp3.Interceptor
import okhttp3.Response

enum class Level { NONE, BASIC, HEADERS, BODY }

fun interface Logger {
    fun log(level: Int, tag: String?, msg: String?)
}

class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            builder.headers.forEach { (name, value) -> header(name, value) }
        }.build()
        val log = builder.logger
        if (builder.level != Level.NONE && log != null) {
            // Only the method and URL are logged, at every level except NONE; the library also
            // logs headers and bodies at its HEADERS and BODY levels.
            log.log(builder.type, builder.requestTag, request.method + " " + request.url)
        }
        val response = chain.proceed(request)
        if (builder.level != Level.NONE && log != null) {
            log.log(builder.type, builder.responseTag, response.code.toString() + " " + request.url)
        }
        return response
    }

    class Builder {
        internal var level = Level.BASIC
        internal var type = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"
        internal val headers = LinkedHashMap<String, String>()
        internal var logger: Logger? = null

        fun setLevel(level: Level) = apply { this.level = level }
        fun log(type: Int) = apply { this.type = type }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun addHeader(name: String, value: String) = apply { headers[name] = value }
        fun logger(logger: Logger) = apply { this.logger = logger }
        fun build() = LoggingInterceptor(this)
    }
}
