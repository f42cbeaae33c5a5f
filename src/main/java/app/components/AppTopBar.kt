/*
 * Two variants of a Material TopAppBar, both with the Primary background and white content.
 * AppTopBar serves screens that close and can take a row of actions. basicTopBar serves detail
 * pages that go back. Both take the title as a string resource id and leave every click to the
 * caller's callback.
 */
package app.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import theme.Primary

/** Top bar of a screen with a close button (when showClose) and optional actions. */
@Composable
fun AppTopBar(
    @StringRes titleRes: Int,
    showClose: Boolean,
    actions: @Composable RowScope.() -> Unit = {},
    onClose: () -> Unit
) {
    // Passing null as navigationIcon, rather than an empty lambda, lets TopAppBar leave out the
    // icon slot and start the title at the edge.
    TopAppBar(
        title = { Text(text = stringResource(titleRes)) },
        navigationIcon = if (showClose) {
            {
                IconButton(onClick = onClose) {
                    // The content description comes from a string resource, so screen readers
                    // announce the button in the app's language.
                    Icon(Icons.Filled.Close, contentDescription = stringResource(app.R.string.top_bar_close))
                }
            }
        } else null,
        actions = actions,
        backgroundColor = Primary,
        contentColor = Color.White
    )
}

/** Top bar of a detail page with a back button (when showNavigation). */
@Composable
fun basicTopBar(@StringRes titleRes: Int, showNavigation: Boolean, onNavigateBack: () -> Unit) {
    TopAppBar(
        title = { Text(text = stringResource(titleRes)) },
        navigationIcon = if (showNavigation) {
            {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(app.R.string.top_bar_back))
                }
            }
        } else null,
        backgroundColor = Primary,
        contentColor = Color.White
    )
}
