/*
 * Back callback that pops the current navigation destination.
 */
package de.telbevex.android.app2.view.alarm

import androidx.navigation.NavHostController

class BackHandler(val navController: NavHostController) : (() -> Unit) {
    override fun invoke() {
        navController.popBackStack()
    }
}
