/*
 * Shows a screen for editing an alarm's description: a Scaffold with a TopBar whose back action
 * calls onBack, and a padded, full-width TextField of up to three lines. The field is controlled:
 * it shows alarmDescription and hands each edit to onDescriptionChange, so the caller must pass
 * the new text back for it to appear.
 */
package app.alarm

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R
import components.TopBar
import tracking.ScreenTracker

@Composable
public fun AlarmDescriptionScreen(
  alarmDescription: String,
  onDescriptionChange: (String) -> Unit,
  onBack: () -> Unit
) {
  ScreenTracker.TrackScreen( "Wecker-Beschreibung" )
  Scaffold(
    topBar = {
      TopBar(
        R.string.app_name,
        false,
        onBack = onBack
      )
    },
    content = { contentPadding ->
      Box( modifier = Modifier.padding( contentPadding ) ) {
        var modifier = Modifier
          .padding( 20.dp )
          .fillMaxWidth()
        TextField(
          alarmDescription,
          onDescriptionChange,
          modifier,
          label = { Text( "Beschreibung" ) },
          maxLines = 3,
        )
      }
    }
  )
}
