/*
 * Draws a TopAppBar in the Primary colour with white text and icons, with the title taken from a
 * string resource. The navigation slot gets a composable only when withBackButton is true;
 * otherwise it is null and onNavigateBack is never called.
 */
package components

import androidx.annotation.StringRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import theme.Primary
import androidx.compose.ui.graphics.Color

/** The top bar of the app's secondary screens: title and, if asked for, a back button. */
@Composable
fun basicTopBar(@StringRes titleRes: Int, withBackButton: Boolean, onNavigateBack: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(titleRes)) },
        navigationIcon = if (withBackButton) {
            {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Zurück")
                }
            }
        } else null,
        backgroundColor = Primary,
        contentColor = Color.White
    )
}
