/*
 * Root content of the activity, which shows the activity's AlarmDetailsNavHost filling the whole
 * screen.
 */
package de.telbevex.android.app2.view.alarm

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController

class AlarmDetailsScreenContent(
    val activity: AlarmDetailsActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The remembered controller survives recomposition, so the back stack is not reset each
        // time this recomposes.
        val navController = rememberNavController()
        activity.AlarmDetailsNavHost(Modifier.fillMaxSize(), navController)
    }
}
