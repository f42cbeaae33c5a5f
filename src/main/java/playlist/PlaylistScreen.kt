/*
 * Draws the playlist screen: a Scaffold with a back-enabled top bar, and a content area that shows
 * either a centred spinner or a scrolling list. Each entry is drawn by PlayListItemTile as two
 * rows, and each row pairs a flexible main text with a short label at its end. PlaylistScreen
 * holds no state of its own, so the caller supplies the loading flag, the items and the back
 * action.
 */
package playlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.basicTopBar
import data.PlaylistItem
import de.telbevex.android.app2.R
import theme.AppTheme
import theme.PrimaryText
import theme.SecondaryText

/**
 * A sample item whose first two strings are long, which pushes the tile's ellipsis and wrapping
 * limits.
 */
private val PREVIEW_TRACK = PlaylistItem("To Build A Home (feat. Patrick Watson and the Grand Orchestra)",
    "The Cinematic Orchestra and Patrick Watson with his friends and teammates",
    "5:45",
    "21:30 Uhr")

@Composable
fun PlayListItemTile(item: PlaylistItem) {

    Column(
        Modifier
            .padding(vertical = 10.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            // With weight(1f) the unweighted label and spacer are measured first, and this text
            // takes the remaining width, cut to two lines with an ellipsis.
            Text(
                item.title(),
                Modifier.weight(1f),
                color = PrimaryText,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(Modifier.width(10.dp))
            // The label has no weight or line limit, so a long value narrows the text beside it.
            Text(
                item.subtitle(),
                color = SecondaryText
            )
        }
        Spacer(Modifier.height(7.dp))
        Row(Modifier.fillMaxWidth()) {
            // Repeats the first row's layout with a lighter font, so the two rows share the same
            // split between text and label.
            Text(
                item.time(),
                Modifier.weight(1f),
                color = PrimaryText,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraLight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(Modifier.width(10.dp))
            Text(
                item.timeLabel(),
                color = SecondaryText
            )
        }
    }
}

@Composable
fun PlaylistScreen(loading: Boolean, list: List<PlaylistItem>, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            basicTopBar(R.string.setlist, true) { onBack() }
        }
    ) {
        // Only the content is wrapped in AppTheme, so the top bar does not get the theme values
        // set here.
        AppTheme {
            // While loading, the list is not composed at all, even when earlier items exist.
            if (loading) {
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                }
            } else {
                // The 20dp padding applies to all four sides of the scrolling content.
                LazyColumn(contentPadding = PaddingValues(20.dp)) {
                    items(list) { item ->
                        PlayListItemTile(item)
                        // A divider follows every item, including the last one.
                        Divider()
                    }
                }
            }
        }
    }
}
