/*
 * Wraps a failed language change, embedding the cause's text in the message.
 */
package com.usercentrics.sdk.errors

class ChangeLanguageException(cause: UsercentricsException): UsercentricsException("Failed on changing language:\n$cause", cause)
