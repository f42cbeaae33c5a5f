// Stand-in for the consent SDK's error (com.usercentrics.sdk, not served).
package com.usercentrics.sdk

class UsercentricsError(override val message: String, override val cause: Throwable? = null) :
    Exception(message, cause)
