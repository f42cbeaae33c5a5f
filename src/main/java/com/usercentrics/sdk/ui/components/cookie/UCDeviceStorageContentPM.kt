/*
 * One parcelable disclosure entry, a title plus its content strings.
 */
package com.usercentrics.sdk.ui.components.cookie

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class UCDeviceStorageContentPM(
    val title: String,
    val content: List<String>
) : Parcelable
