package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs a body written in source form on the composer that a compiled-form lambda receives: the
 * body of a composable lambda is a function of the composer and its change bits.
 */
@Suppress("UNCHECKED_CAST")
fun Composer.runBody(body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit)(this, 0)
}
