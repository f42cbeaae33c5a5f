package de.telbevex.android.app2.view.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.y
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import traffic.TrafficItem
import traffic.TrafficItemDetails
import traffic.TrafficTab
import app.traffic2.TrafficViewModel

/**
 * Bottom sheet body: a 1dp top divider, then the selected item's details or an empty peek-height
 * box.
 */
class BottomSheetContentLambda(
    private val peekHeight: Dp,
    private val trafficViewModel: TrafficViewModel,
    private val selectedItemState: MutableState<TrafficItem?>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Mask 0x51 checks only the scope and force bits; 16 means the scope is unchanged, so
        // skipping is allowed.
        if (changed and 0x51 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1272325195, changed, -1,
                    "de.telbevex.android.app2.view.main.MainActivity.MainScreenWithTabs.<anonymous> (MainActivity.kt:456)"
                )
            }
            Box(
                Modifier.height(1.dp).fillMaxWidth().background(Color.Companion.d()),
                composer, 0
            )
            // Each branch uses its own group key so switching branches replaces, rather than
            // reuses, the other's slots.
            if (selectedItemState.value != null) {
                composer.startReplaceableGroup(564574456)
                // Read again inside the group; the not-null assertion relies on the check just
                // above in the same composition.
                val selected = selectedItemState.value
                TrafficItemDetails(
                    selected!!,
                    peekHeight,
                    trafficViewModel.getSelectedTab(
                    ) == TrafficTab.Map,
                    trafficViewModel.getUserLocationState().isAvailable(),
                    ShowMapAction(trafficViewModel),
                    ShowListAction(trafficViewModel),
                    ClearSelectionAction(trafficViewModel),
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            } else {
                // Empty box that keeps the sheet at its peek height
                composer.startReplaceableGroup(564575280)
                // Inline Box layout: creates or reuses a layout node and sets its measure policy
                // and environment values.
                val peekModifier: Modifier = Modifier.y(peekHeight)
                composer.startReplaceableGroup(733328855)
                val measurePolicy: MeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer, 0)
                composer.startReplaceableGroup(-1323940314)
                val density: Density = composer.consume(LocalDensity)
                val layoutDirection: LayoutDirection = composer.consume(LocalLayoutDirection)
                val viewConfig: ViewConfiguration = composer.consume(LocalViewConfiguration)
                val constructor: Function0<ComposeUiNode> = ComposeUiNode.Constructor
                val nodeState: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> =
                    materializerOf(peekModifier)
                // Fails fast unless the composer's applier is an Applier.
                if (!(composer.applier is Applier<*>)) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // A new node is created only while inserting; on recomposition the existing node
                // is reused.
                if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                // Reuse is off while properties are set so that they are written onto this node.
                composer.disableReusing()
                val composerRef: Updater<ComposeUiNode> =
                    Updater(composer)
                composerRef.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                composerRef.set(density, ComposeUiNode.SetDensity)
                composerRef.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                composerRef.set(viewConfig, ComposeUiNode.SetViewConfiguration)
                composer.enableReusing()
                nodeState.invoke(SkippableUpdater(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)
                val container = BoxScopeInstance
                // Empty content group; the box has no children and only takes up the peek-height
                // space.
                composer.startReplaceableGroup(-1049015713)
                composer.endReplaceableGroup()
                // Ends close the groups in reverse order of their starts; a mismatch corrupts the
                // slot table.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
