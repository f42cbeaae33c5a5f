/*
 * Builds the settings list by adding its rows, in a fixed order, to a LazyListScope each time this
 * object is invoked as list content. Constructor values are captured once, so showing new values
 * takes a new instance. Most rows wrap an item-content object in a composable lambda instance, and
 * the three link rows are written inline. One switch row is added only when showSecondItem is
 * true. The personalization row launches a coroutine on scope that writes switchState.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import app.common.UsercentricsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsLazyListContent(
    val showSecondItem: Boolean,
    val description: String,
    val onFirstClick: () -> Unit,
    // Compose change flags of the creating screen, handed on to the item content
    val changedFlags: Int,
    val firstSwitchValue: Boolean,
    val onFirstSwitchChange: (Boolean) -> Unit,
    val switchChangedFlags: Int,
    val secondSwitchValue: Boolean,
    val onSecondSwitchChange: (Boolean) -> Unit,
    val thirdSwitchValue: Boolean,
    val onThirdSwitchChange: (Boolean) -> Unit,
    val fourthSwitchValue: Boolean,
    val onFourthSwitchChange: (Boolean) -> Unit,
    val onActionClick: () -> Unit,
    val scope: CoroutineScope,
    val context: Context,
    val switchState: MutableState<Boolean>,
    val onSecondItemClick: () -> Unit,
    val onThirdItemClick: () -> Unit,
    val onActionSectionClick: () -> Unit,
    val noteText: String,
) : (LazyListScope) -> Unit {
    /**
     * The lazy list calls this with its scope, and it hands the work to the named builder method.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        LazyColumnContent(lazyListScope)
    }

    /**
     * Rows are added in display order, so moving a call reorders the screen. There are 10 rows
     * without the optional one and 11 with it.
     */
    fun LazyColumnContent(lazyListScope: LazyListScope) {
        // Each wrapped row casts the composable lambda instance to the item content type that
        // LazyListScope.item takes. The leading integer is the group key passed to the Compose
        // runtime.
        lazyListScope.item(
            content = composableLambdaInstance(
                1426988480, true, SettingsDescriptionText(description, onFirstClick)
            ) as @Composable LazyItemScope.() -> Unit
        )

        lazyListScope.item(
            content = composableLambdaInstance(
                1403264425, true, SettingsSwitchItem(firstSwitchValue, onFirstSwitchChange)
            ) as @Composable LazyItemScope.() -> Unit
        )

        lazyListScope.item(
            content = composableLambdaInstance(
                -339793016, true, SettingsSwitchItemAlt(secondSwitchValue, onSecondSwitchChange)
            ) as @Composable LazyItemScope.() -> Unit
        )

        // When showSecondItem is false this row is skipped, so the fourth-switch row moves up from
        // index 4 to index 3.
        if (showSecondItem) {
            lazyListScope.item(
                content = composableLambdaInstance(
                    2136975109, true,
                    SettingsSwitchItemSecond(thirdSwitchValue, onThirdSwitchChange)
                ) as @Composable LazyItemScope.() -> Unit
            )
        }

        lazyListScope.item(
            content = composableLambdaInstance(
                -2082850457, true, SettingsSwitchItemThird(fourthSwitchValue, onFourthSwitchChange)
            ) as @Composable LazyItemScope.() -> Unit
        )

        lazyListScope.item(
            content = composableLambdaInstance(
                469059398, true, SettingsActionItem(onActionClick)
            ) as @Composable LazyItemScope.() -> Unit
        )

        // The link rows are inline lambdas, each a titled row followed by a spacer, and their
        // strings are read from resources during composition.
        lazyListScope.item {
            SettingItemArrowAndDivider(
                titleText = stringResource(R.string.settings_dialog_personalization),
                valueText = stringResource(R.string.details),
                onClick = {
                    scope.launch {
                        // This runs inside the coroutine launched on scope, so switchState changes
                        // only after the helper call returns.
                        val isAccept = UsercentricsHelper.showDetailedIfReady(context)
                        // The switch takes the inverse of the result: true sets switchState to
                        // false, and false sets it to true.
                        switchState.value = !isAccept
                    }
                }
            )
            SettingsItemSpacer()
        }

        lazyListScope.item {
            SettingItemArrowAndDivider(
                titleText = stringResource(R.string.legal_terms_and_policies),
                valueText = stringResource(R.string.view),
                onClick = onSecondItemClick
            )
            SettingsItemSpacer()
        }

        lazyListScope.item {
            SettingItemArrowAndDivider(
                titleText = stringResource(R.string.open_source),
                valueText = stringResource(R.string.display),
                onClick = onThirdItemClick
            )
            SettingsItemSpacer()
        }

        lazyListScope.item(
            content = composableLambdaInstance(
                2086764226, true, SettingsActionSection(onActionSectionClick)
            ) as @Composable LazyItemScope.() -> Unit
        )

        lazyListScope.item(
            content = composableLambdaInstance(
                343706785, true, SettingsNoteText(noteText)
            ) as @Composable LazyItemScope.() -> Unit
        )
    }
}
