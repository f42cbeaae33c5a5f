// Stand-in for the consent SDK's date-time (not served); the first-commit copy UsercentricsConsentHistory
// formats a consent's time in milliseconds with it (German date and time).
package com.usercentrics.sdk.core.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateTime(private val millis: Long) {
    fun format(): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(Date(millis))
}
