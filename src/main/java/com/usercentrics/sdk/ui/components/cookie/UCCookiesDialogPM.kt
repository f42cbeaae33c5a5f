/*
 * Parcelable dialog input: an optional url to fetch or ready disclosures.
 */
package com.usercentrics.sdk.ui.components.cookie

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal class UCCookiesDialogPM(
    val url: String?,
    val disclosures: List<UCDeviceStorageContentPM>?,
) : Parcelable
