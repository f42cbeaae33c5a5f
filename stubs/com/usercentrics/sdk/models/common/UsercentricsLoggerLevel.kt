// Stand-in for the consent SDK's logger level (com.usercentrics.sdk, not served).
package com.usercentrics.sdk.models.common

enum class UsercentricsLoggerLevel { NONE, ERROR, WARNING, DEBUG }
