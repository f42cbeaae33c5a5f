/*
 * Provides the app's top bar with its title, a close or back icon and optional actions, plus a
 * shorter variant without actions.
 */
package components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** A screen's top bar: title, close (X) or back arrow, and actions. */
@Composable
fun AppTopBar(
    @StringRes titleRes: Int,
    showClose: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    onClose: () -> Unit,
) {
    // The bar uses the theme's primary colour, with onPrimary for the title and icons.
    TopAppBar(
        title = { Text(text = stringResource(id = titleRes)) },
        navigationIcon = {
            IconButton(onClick = onClose) {
                // showClose picks the X, otherwise a back arrow. The icon has no content
                // description.
                Icon(if (showClose) Icons.Filled.Close else Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = actions,
        backgroundColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
    )
}

/**
 * A shorthand for bars that need no actions.
 */
@Composable
fun TopBar(@StringRes titleRes: Int, showClose: Boolean = false, onBack: () -> Unit) {
    // onBack becomes the navigation icon's onClose.
    AppTopBar(titleRes, showClose, onClose = onBack)
}
