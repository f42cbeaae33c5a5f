// Stand-in for the consent SDK's options (com.usercentrics.sdk.UsercentricsOptions, not served).
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel

class UsercentricsOptions(
    val settingsId: String = "",
    val defaultLanguage: String = "",
    val version: String = "latest",
    val timeoutMillis: Long = 10000L,
    val loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE
)
