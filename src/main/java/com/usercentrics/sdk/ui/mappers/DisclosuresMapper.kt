/*
 * Converts the settings' device-storage entries into presentation models, copying title and
 * content one to one; a null list yields an empty list, never null.
 */
package com.usercentrics.sdk.ui.mappers

import com.usercentrics.sdk.models.settings.PredefinedUIDeviceStorageContent
import com.usercentrics.sdk.ui.components.cookie.UCDeviceStorageContentPM

internal fun mapDisclosures(deviceStorageContent: List<PredefinedUIDeviceStorageContent>?): List<UCDeviceStorageContentPM> {
    return deviceStorageContent?.map {
        UCDeviceStorageContentPM(
            title = it.title,
            content = it.content
        )
    } ?: emptyList()
}
