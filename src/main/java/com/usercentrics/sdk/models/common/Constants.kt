/*
 * Shares one compile-time message string for rejected null or empty arguments.
 */
package com.usercentrics.sdk.models.common

const val INVALID_PARAMETER = "You have passed an null or empty argument."
