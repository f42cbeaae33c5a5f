/*
 * Draws a breaking-news card that fills the cover area and reacts to horizontal swipes. Each drag
 * is judged once: its offsets are added up while the finger moves and compared with a third of the
 * card's width when it lifts.
 */
package app.player

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Breaking news in place of the cover: its image (if any), title and text. Swiping it to the left
 * calls [onLeftSwipe], to the right [onRightSwipe] with the text.
 */
@Composable
internal fun BreakingNewsCard(
    title: String,
    text: String,
    imageUrl: String?,
    onLeftSwipe: () -> Unit,
    onRightSwipe: (String) -> Unit,
) {
    // pointerInput is keyed on title and text, so the gesture coroutine restarts when the news
    // changes and a right swipe passes on the current text.
    Card(
        modifier = Modifier.fillMaxSize().pointerInput(title, text) {
            // Holds the running horizontal offset in pixels, negative to the left. It is reset
            // when each drag starts, so one gesture never adds to the one before.
            var dragged = 0f
            // On a card 900 px wide the threshold is 300 px. A drag that adds up to -350 calls
            // onLeftSwipe, and one that adds up to +200 calls nothing.
            detectHorizontalDragGestures(
                onDragStart = { dragged = 0f },
                onDragEnd = {
                    // A third of the card's width counts as a swipe.
                    if (dragged < -size.width / 3f) onLeftSwipe()
                    else if (dragged > size.width / 3f) onRightSwipe(text)
                },
            ) { _, amount -> dragged += amount }
        },
        shape = RoundedCornerShape(10.dp),
    ) {
        Column(Modifier.padding(10.dp)) {
            // A null or blank URL leaves out the image entirely, so the title moves up instead of
            // sitting under an empty 80 dp band.
            if (!imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(80.dp),
                )
            }
            Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(text, fontSize = 14.sp, overflow = TextOverflow.Ellipsis)
        }
    }
}
