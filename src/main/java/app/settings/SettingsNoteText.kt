/*
 * Lazy-list row showing a note: invoke delegates to Content, which fills the settings_refresh_note
 * resource with the given text and draws it full width in the theme's body1 style between two
 * spacers each 20dp wide.
 */
package app.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class SettingsNoteText(
    private val text: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Content(item)
    }

    @Composable
    fun Content(item: LazyItemScope) {
        Spacer(modifier = Modifier.width(20.dp))
        // Padding is 20dp at the start, 10dp at the end and none on top, so the note lines up with
        // the start inset and sits directly below the row above.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 10.dp),
            text = stringResource(R.string.settings_refresh_note, text),
            textAlign = TextAlign.Companion.b(),
            style = MaterialTheme.typography.body1,
        )
        Spacer(modifier = Modifier.width(20.dp))
    }
}
