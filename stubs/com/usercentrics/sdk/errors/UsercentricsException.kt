// Stand-in for the consent SDK's base exception (com.usercentrics.sdk.errors.UsercentricsException,
// not served); the first-commit copies of its subclasses in com/usercentrics/sdk/errors extend it.
package com.usercentrics.sdk.errors

open class UsercentricsException(message: String, cause: Throwable? = null) : Exception(message, cause)
