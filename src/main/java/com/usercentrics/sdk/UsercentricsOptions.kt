/*
 * Converts the public options into the legacy UserOptions model, always enabling localization
 * fallback and converting the timeout with toInt.
 */
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UserOptions

@Suppress("FunctionName", "FunctionOnly")
internal fun UsercentricsOptions.toLegacy(): UserOptions {

    return UserOptions(
            defaultLanguage = defaultLanguage,
            version = version,
            localizationFallback = true,
            timeoutMillis = timeoutMillis.toInt(),
            loggerLevel = loggerLevel
    )
}
