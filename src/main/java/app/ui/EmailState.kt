/*
 * Pairs an email value string with a Boolean wrongFormat flag.
 */
package app.ui

data class EmailState(
    val emailValue: String,
    val wrongFormat: Boolean
)
