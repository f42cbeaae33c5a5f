package app.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs composable [content] on an explicit composer, for the compiled-form lambda classes of this
 * package, whose bodies receive the Composer as an argument. No changed bits are passed.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Composer.compose(content: @Composable () -> T): T =
    (content as (Composer, Int) -> T)(this, 0)
