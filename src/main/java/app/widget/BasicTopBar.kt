/*
 * Builds the screen's top app bar: a resource title, one navigation button and a slot where
 * callers add their own action content. The isRegistered flag picks both the icon and its spoken
 * label.
 */
package app.widget

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.R

@Composable
fun BasicTopBar(
    @StringRes titleRes : Int,
    isRegistered: Boolean = false,
    icon : @Composable RowScope.() -> Unit = {},
    onClose: () -> Unit
){
    // Done shows for a registered entry, and Add shows otherwise.
    val scanIcon = if (isRegistered) Icons.Filled.Done else Icons.Filled.Add
    val background = MaterialTheme.colors.primary
    val contentColor = MaterialTheme.colors.onPrimary

    TopAppBar(
        title = { Text(text = stringResource(id = titleRes))},
        navigationIcon = {
            IconButton(onClick = onClose) {
                // This local shadows the icon parameter inside the button. It holds the content
                // description chosen by the same flag as the image.
                val icon = if (isRegistered) stringResource(id = R.string.stringExcluir) else stringResource(id = R.string.stringNovo)

                Icon(
                    imageVector = scanIcon,
                    contentDescription = icon
                )
                
            }
        },
        actions = icon,
        backgroundColor = background,
        contentColor = contentColor,
        elevation = 5.dp
    )
}

@Composable
@Preview
fun TopBarPreview(){
    // The preview shows the registered state, with the Done icon and empty actions.
    BasicTopBar(R.string.stringStudents, isRegistered = true){}
}
