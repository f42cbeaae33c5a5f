package app.home

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import theme.HomeIconTint

/**
 * Holds composable lambdas as fixed values, so each is created once rather than on every
 * recomposition.
 */
object HomeScreenSingletons {

    /**
     * Icon whose description comes from a string resource, so screen readers announce localized
     * text.
     */
    val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = 0x7f080243),
            contentDescription = stringResource(id = 0x7f1202b9),
            tint = HomeIconTint
        )
    }

    // Home screen filled with a sample name and callbacks that do nothing.
    val lambda2: @Composable () -> Unit = {
        HomeScreen("Anna Miller", true, { }, { }, { }, { }, { }, { })
    }

    // Same as lambda2, with a first name only.
    val lambda3: @Composable () -> Unit = {
        HomeScreen("Anna", true, { }, { }, { }, { }, { }, { })
    }
}
