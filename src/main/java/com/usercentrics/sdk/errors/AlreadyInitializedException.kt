/*
 * Defines an error whose fixed message warns that initialize must be called only once.
 */
package com.usercentrics.sdk.errors

val alreadyInitializedMessage: String =
    "Usercentrics was already initialized, please ensure that you invoke 'Usercentrics.initialize()' only once"

class AlreadyInitializedException : UsercentricsException(alreadyInitializedMessage)
