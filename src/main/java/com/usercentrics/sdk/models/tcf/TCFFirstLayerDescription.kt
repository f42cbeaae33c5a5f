/*
 * Holds three optional text pieces, any of which may be null, stored exactly as passed.
 */
package com.usercentrics.sdk.models.tcf

class TCFFirstLayerDescription(
        additionalInfo: String?,
        defaultDescription: String?,
        resurfaceNote: String?
) {
    val additionalInfo = additionalInfo
    val defaultDescription = defaultDescription
    val resurfaceNote = resurfaceNote
}
