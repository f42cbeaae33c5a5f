// Stand-in for the consent SDK's list helper (com.usercentrics.sdk.extensions.sortedAlphaBy, not served),
// which the first-commit copy ServicesMapper sorts services by name with: alphabetically, case ignored.
package com.usercentrics.sdk.extensions

fun <T> List<T>.sortedAlphaBy(selector: (T) -> String): List<T> =
    sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER, selector))
