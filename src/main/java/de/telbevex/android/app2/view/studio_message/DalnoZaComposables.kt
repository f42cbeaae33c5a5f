/*
 * Keeps composable slot contents as single shared values, so the screen gets the same instances on
 * every recomposition. attachmentsContent is a plain composable lambda. The accessor functions
 * return lambdas that take a Composer and an Int of change flags. Animated slots also receive an
 * AnimatedVisibilityScope, and the button slot receives a RowScope.
 */
package de.telbevex.android.app2.view.studio_message

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telbevex.android.app2.R

/**
 * The message screen's fixed slot contents (ComposableSingletons of DalnoZaScreen), each created
 * once: the info panel, the field labels, the e-mail error and the call button's content.
 */
object DalnoZaComposables {
    /** Text of the info panel shown once no more media can be attached. */
    val attachmentsContent: @Composable () -> Unit = {
        Text(stringResource(R.string.send_attachments_full), Modifier.padding(10.dp))
    }

    /**
     * Each accessor returns the value it names and builds no new lambda.
     */
    fun switchInfoContent(): (AnimatedVisibilityScope, Composer, Int) -> Unit = AttachmentVisibilityLambda
    fun messageLabel(): (Composer, Int) -> Unit = StringLambda3
    fun subjectLabel(): (Composer, Int) -> Unit = StringLambda4
    fun titleLabel(): (Composer, Int) -> Unit = StringLambda5
    fun titleErrorContent(): (AnimatedVisibilityScope, Composer, Int) -> Unit = TitleLambda
    fun bodyLabel(): (Composer, Int) -> Unit = StringLambda7
    fun extraLabel(): (Composer, Int) -> Unit = StringLambda8
    fun sendButtonContent(): (RowScope, Composer, Int) -> Unit = OutlinedButtonLambda
}
