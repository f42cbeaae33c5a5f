/*
 * Stateless pieces of the report screen: a top bar, a scrolling row of selectable type chips and a
 * send button with a progress indicator. Selection, sending and enabling come in as parameters and
 * user actions go out as callbacks. The screen therefore alone decides what is selected and when a
 * tap can send.
 */
package components

import androidx.annotation.StringRes
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telbevex.android.app2.R

/** A screen's top bar: title and, if asked, a back arrow. */
@Composable
fun BasicTopBar(@StringRes titleRes: Int, withBackButton: Boolean, onBackPressed: () -> Unit) {
    // Unlike basicTopBar, this bar keeps the theme's default colours and its arrow has no content
    // description.
    TopAppBar(
        title = { Text(stringResource(titleRes)) },
        navigationIcon = if (withBackButton) {
            { IconButton(onClick = onBackPressed) { Icon(Icons.Filled.ArrowBack, contentDescription = null) } }
        } else null
    )
}

/** The kinds of report as a row of chips; the chosen one is filled. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> ReportTypeChips(
    reportTypes: List<T>,
    selectedReportType: T?,
    label: (T) -> String,
    onTypeSelected: (T) -> Unit
) {
    // horizontalScroll lets the row grow wider than the screen, and rememberScrollState keeps the
    // scroll offset across recompositions.
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
        reportTypes.forEach { type ->
            val selected = type == selectedReportType
            // A clickable Surface is the experimental Material API that the opt-in annotation
            // covers.
            Surface(
                onClick = { onTypeSelected(type) },
                shape = RoundedCornerShape(18.dp),
                color = if (selected) MaterialTheme.colors.primary else Color.LightGray,
                contentColor = if (selected) MaterialTheme.colors.onPrimary else Color.Black
            ) {
                Text(label(type), modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
            }
            // The spacer follows every chip including the last, so the row ends in 8 dp of space.
            Spacer(Modifier.width(8.dp))
        }
    }
}

/** The report's send button; shows progress while sending. */
@Composable
fun SendButton(sending: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // sending does not disable the button by itself; through enabled, the caller decides whether a
    // second tap is possible while sending.
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (sending) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
            }
            Text(stringResource(R.string.traffic_report_send))
        }
    }
}
