/*
 * Supplies one composable lambda that draws a bold text label, read from a string resource, for
 * use where a row-scoped content slot is expected.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * The lambda is created once, when this object is first used, and every caller shares that same
 * instance; its RowScope receiver lets it be called only inside a row scope.
 */
object NoInternetErrorHandlerSingletons {
  // Label of the text button.
  val lambda1: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = 0x7f120302), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
  }
}
