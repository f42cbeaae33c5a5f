/*
 * Pairs a typeface with a text size in sp for custom UI text.
 */
package com.usercentrics.sdk

import android.graphics.Typeface

data class UsercentricsFont(
    val font: Typeface,
    val sizeInSp: Float
)
