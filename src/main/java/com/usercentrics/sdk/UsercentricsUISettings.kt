/*
 * Customisation options for the predefined UI; every field defaults to none or off.
 */
package com.usercentrics.sdk

class UsercentricsUISettings(
        val customFont: UsercentricsFont? = null,
        val customLogo: UsercentricsImage? = null,
        val showCloseButton: Boolean = false
)
