/*
 * Two Compose buttons for the traffic map: a round one with a single icon, and a full-width button
 * that opens the report form.
 */
package app.traffic2.map

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R

/** A round button with one icon (sorting, locate me). */
@Composable
fun IconActionButton(icon: ImageVector, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Uses a circle shape on the surface colour, with the icon tinted in primary.
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        backgroundColor = MaterialTheme.colors.surface
    ) {
        // Has no content description, so screen readers give the icon no label.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colors.primary)
    }
}

/** Opens the form for reporting a traffic incident. */
@Composable
fun ReportTrafficButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Takes the full width after any modifier the caller passes.
    Button(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        // The padding gives the label some room inside the button.
        Text(stringResource(R.string.traffic_report_button), modifier = Modifier.padding(4.dp))
    }
}
