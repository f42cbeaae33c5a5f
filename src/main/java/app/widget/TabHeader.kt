/*
 * Wraps a tab header in an elevated surface with rounded bottom corners, laying out the shared
 * TabHeaderTop above the caller's content in a column.
 */
package app.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.HeaderBackgroundColor
import theme.HeaderContentColor

@Composable
fun showTabHeader(
    widthFraction: Float,
    content: @Composable ColumnScope.()-> Unit,
){
    // widthFraction sets the share of the available width the header takes, for example 0.5 gives
    // half.
    Surface(
        modifier = Modifier
            .fillMaxWidth(widthFraction)
            ,
        shape = RoundedCornerShape(0.dp, 0.dp, 10.dp, 10.dp),
        color = HeaderBackgroundColor,
        contentColor = HeaderContentColor,
        elevation = 5.dp
    ) {
        Column {
            TabHeaderTop()
            content()
        }

    }


}
