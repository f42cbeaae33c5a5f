/*
 * Holds URL match rules as serializable string lists, one per kind of test; each list defaults to
 * null, so a missing key decodes as null.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyButtonsUrls(
    val startsWith: List<String>? = null,
    val startsNotWith: List<String>? = null,
    val contains: List<String>? = null,
    val containsNot: List<String>? = null,
    val isEqualTo: List<String>? = null,
    val isNotEqualTo: List<String>? = null,
    val regEx: List<String>? = null
)
