/*
 * Exposes a title and a body as composable lambdas for an alarm-description screen: the title
 * shows a string resource, and the body shows AlarmDescriptionScreen with a fixed description and
 * callbacks that do nothing.
 */
package app.alarm

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.telbevex.android.app2.R

object AlarmDescriptionComposables {


    val titleComposable: @Composable () -> Unit = { TitleComposable() }

    val bodyComposable: @Composable () -> Unit = { BodyComposable() }

    @Composable
    private fun BodyComposable() {
        AlarmDescriptionScreen(alarmDescription = "This is very special alarm for me/n next line\nthird line",
            onDescriptionChange = {

            },
            onBack = {})
    }

    @Composable
    private fun TitleComposable() {
        Text(text = stringResource(id = R.string.alarm_os_add_description_label))
    }
}
