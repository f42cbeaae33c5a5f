/*
 * Builds four Compose lambdas once and keeps them in reassignable fields. Two are row-scoped
 * bodies that pass the uppercased result of J0.e_2.a for a string resource to g1_2.b. The other
 * two are parameterless bodies that render TrafficScreen with fixed sample data. Each field wraps
 * its body object through composableLambdaInstance with its own key and untracked, and the body
 * reuses that key in its trace event. Every body runs the same sequence: test the changed bits and
 * composer.skipping to skip, else open a trace section when tracing is on, emit the content, then
 * close the section.
 */
package app.traffic2

import V.g0_2
import V.g1_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.jvm.internal.Lambda

/**
 * As a Kotlin object it has one instance per process, created on first access to any field, so
 * callers share the same lambda objects until a field is reassigned.
 */
object TrafficSingletons {

    // Composable lambdas shared by the traffic screen and its previews
    var trafficTextButtonOneLambda: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1325599705, false, TrafficTextButtonOne) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The false argument marks the lambda as untracked; its key differs from the other three and
     * reappears in traceEventStart inside TrafficTextButtonTwo.
     */
    var trafficTextButtonTwoLambda: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1591151856, false, TrafficTextButtonTwo) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Two-argument form: the body takes only the composer and the changed flags, with no RowScope
     * receiver, so it can be called outside a Row.
     */
    var listFiltersContentLambda: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-269550904, false, ListFiltersContent) as Function2<Composer, Int, Unit>

    /**
     * Built the same way as listFiltersContentLambda with its own key; its body differs only in
     * mapMode and showFilters.
     */
    var mapFiltersContentLambda: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-912722913, false, MapFiltersContent) as Function2<Composer, Int, Unit>

    /**
     * Lambda<Unit>(3) declares arity 3 to match Function3, and the single object instance is what
     * composableLambdaInstance wraps.
     */
    object TrafficTextButtonOne : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
        // invoke only forwards to content, so the body logic lives in one named method.
        override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
            content(p1, p2, p3)
        }

        fun content(
            textButton: RowScope,
            composer: Composer,
            changed: Int
        ) {
            // Skips only when, after masking with 0x51, bit 4 is the only bit set and the composer
            // allows skipping. Example: changed = 16 gives 16 and 0x51 = 16, so it may skip;
            // changed = 17 gives 17, so the body always reruns.
            if (((changed) and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Guarded so no trace work happens unless a trace is running; the key matches the
                // one given to composableLambdaInstance.
                if (isTraceInProgress()) {
                    traceEventStart(
                        1325599705,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.traffic.ComposableSingletons\$TrafficScreenKt.lambda-1.<anonymous> (TrafficScreen.kt:219)"
                    )
                }
                // The string J0.e_2.a returns for the resource id is uppercased with Locale.ROOT,
                // so casing does not follow the device locale (for instance Turkish rules for i);
                // composer is passed along with the trailing flag arguments.
                g1_2.b(
                    J0.e_2.a(R.string.map_open_main_page, composer, 0)
                        .uppercase(Locale.ROOT),
                    null, 0L, 0L, null, null, null, 0L, null,
                    X0.j_2.g(X0.j_2.b.e()),
                    0L, 0, false, 0, 0, null,
                    g0_2.a.c(composer, g0_2.b)
                        .c(),
                    composer,
                    0,
                    0,
                    65022
                )
                // Closes the section opened above; both checks use isTraceInProgress, so start and
                // end stay paired while the tracing state is unchanged.
                if (isTraceInProgress()) traceEventEnd()
            }
        }
    }

    /**
     * Mirrors TrafficTextButtonOne except for its key and string resource, so a change to one body
     * usually belongs in both.
     */
    object TrafficTextButtonTwo : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
        override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
            content(p1, p2, p3)
        }

        fun content(
            textButton: RowScope,
            composer: Composer,
            changed: Int
        ) {
            // Same mask test as TrafficTextButtonOne: changed = 16 with composer.skipping true
            // skips, while any value with bit 0 or bit 6 set reruns the body.
            if (((changed) and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1591151856,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.traffic.ComposableSingletons\$TrafficScreenKt.lambda-2.<anonymous> (TrafficScreen.kt:228)"
                    )
                }
                // Only the resource id differs from TrafficTextButtonOne; all remaining arguments
                // are passed unchanged.
                g1_2.b(
                    J0.e_2.a(R.string.menu_open_homepage, composer, 0)
                        .uppercase(Locale.ROOT),
                    null, 0L, 0L, null, null, null, 0L, null,
                    X0.j_2.g(X0.j_2.b.e()),
                    0L, 0, false, 0, 0, null,
                    g0_2.a.c(composer, g0_2.b)
                        .c(),
                    composer,
                    0,
                    0,
                    65022
                )
                if (isTraceInProgress()) traceEventEnd()
            }
        }
    }

    /**
     * Arity-2 body for listFiltersContentLambda; it renders TrafficScreen in list mode with
     * filters shown and callbacks that do nothing.
     */
    object ListFiltersContent : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
        override fun invoke(p1: Composer, p2: Int) {
            content(p1, p2)
        }

        fun content(composer: Composer, changed: Int) {
            // Mask 0xb keeps bits 0, 1 and 3; the body skips only when bit 1 alone is set and the
            // composer allows it. Example: changed = 2 may skip, changed = 3 (bit 0 set) reruns,
            // and changed = 10 gives 10 so it reruns.
            if (((changed) and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -269550904,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.traffic.ComposableSingletons\$TrafficScreenKt.lambda-3.<anonymous> (TrafficScreen.kt:411)"
                    )
                }
                // All inputs are fixed: items from createTestSpeedCameraItems, the id of
                // createPreviewItem as the selection, location access and enablement true with no
                // currentLocation, and A_TO_Z chosen from all SortOrder values in declaration
                // order. onSearchChange and onOpenMapClick are null, every other callback is a
                // nested object below, and the four changed values are passed as they stand and
                // match the MapFiltersContent call.
                TrafficScreen(
                    padding = 0.dp,
                    offsetX = 0.0f,
                    mapMode = MapMode.List,
                    hasLocationAccess = true,
                    isLocationEnabled = true,
                    currentLocation = null,
                    filtersSelection = getDefaultFilters(),
                    showFilters = true,
                    onModeChange = ListModeHandler,
                    onTargetChange = ListTargetHandler,
                    orders = SortOrder.values().toList(),
                    currentOrder = SortOrder.A_TO_Z,
                    onSortChange = ListSortHandler,
                    filterItems = createTestSpeedCameraItems(
                        composer,
                        0
                    ),
                    selectedItemId = createPreviewItem(0, composer, 0, 1).id,
                    onOptionChange = ListOptionHandler,
                    onGoToMain = ListActionOne,
                    isGoToMainLoading = false,
                    onOpenMainPage = ListActionTwo,
                    onOpenProfilePage = ListActionThree,
                    onOpenFollowUpPage = ListActionFour,
                    onShowPrivacy = ListActionFive,
                    onSearchChange = null,
                    onOpenMapClick = null,
                    onItemClick = ListItemHandler,
                    onFilterChange = ListFilterHandler,
                    onCancelDialog = ListCancelAction,
                    onApplyDialog = ListApplyAction,
                    composer = composer,
                    changed = 920153478,
                    changed1 = 920322488,
                    changed2 = 14380470,
                    changed3 = 34
                )
                if (isTraceInProgress()) traceEventEnd()
            }
        }

        /**
         * Each handler object adapts a typed callback: invoke forwards to a named method whose
         * body is empty, so the argument is discarded.
         */
        object ListModeHandler : Lambda<Unit>(1), Function1<MapMode, Unit> {
            override fun invoke(p1: MapMode) {
                onModeChange(p1)
            }

            fun onModeChange(it: MapMode) {}
        }

        object ListTargetHandler : Lambda<Unit>(1), Function1<FilterTarget, Unit> {
            override fun invoke(p1: FilterTarget) {
                onTargetChange(p1)
            }

            fun onTargetChange(it: FilterTarget) {}
        }

        object ListSortHandler : Lambda<Unit>(1), Function1<SortOrder, Unit> {
            override fun invoke(p1: SortOrder) {
                onSortChange(p1)
            }

            fun onSortChange(sortOrder: SortOrder) {}
        }

        object ListOptionHandler : Lambda<Unit>(1), Function1<MapItem, Unit> {
            override fun invoke(p1: MapItem) {
                onOptionChange(p1)
            }

            fun onOptionChange(it: MapItem) {}
        }

        /**
         * ListActionOne to ListActionFive are passed as onGoToMain, onOpenMainPage,
         * onOpenProfilePage, onOpenFollowUpPage and onShowPrivacy in that order; each invoke
         * returns at once.
         */
        object ListActionOne : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object ListActionTwo : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object ListActionThree : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object ListActionFour : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object ListActionFive : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        /**
         * ListItemHandler and ListFilterHandler receive the clicked FilterItem or the changed
         * FilterOption and discard them.
         */
        object ListItemHandler : Lambda<Unit>(1), Function1<FilterItem, Unit> {
            override fun invoke(p1: FilterItem) {
                onItemClick(p1)
            }

            fun onItemClick(it: FilterItem) {}
        }

        object ListFilterHandler : Lambda<Unit>(1), Function1<FilterOption, Unit> {
            override fun invoke(p1: FilterOption) {
                onFilterChange(p1)
            }

            fun onFilterChange(it: FilterOption) {}
        }

        /**
         * Passed as onCancelDialog; like ListApplyAction below it returns without effect.
         */
        object ListCancelAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object ListApplyAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }
    }

    /**
     * Same as ListFiltersContent except for mapMode = MapMode.Map, showFilters = false, its key
     * and its own handler objects.
     */
    object MapFiltersContent : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
        override fun invoke(p1: Composer, p2: Int) {
            content(p1, p2)
        }

        fun content(composer: Composer, changed: Int) {
            // Same 0xb skip test as ListFiltersContent: changed = 2 may skip, while changed = 3 or
            // 10 reruns.
            if (((changed) and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -912722913,
                        changed,
                        -1,
                        "de.telbevex.android.app2.view.traffic.ComposableSingletons\$TrafficScreenKt.lambda-4.<anonymous> (TrafficScreen.kt:450)"
                    )
                }
                // Only mapMode = MapMode.Map and showFilters = false differ from the
                // ListFiltersContent call; sample data, sort order, null callbacks and the four
                // changed values are identical.
                TrafficScreen(
                    padding = 0.dp,
                    offsetX = 0.0f,
                    mapMode = MapMode.Map,
                    hasLocationAccess = true,
                    isLocationEnabled = true,
                    currentLocation = null,
                    filtersSelection = getDefaultFilters(),
                    showFilters = false,
                    onModeChange = MapModeHandler,
                    onTargetChange = MapTargetHandler,
                    orders = SortOrder.values().toList(),
                    currentOrder = SortOrder.A_TO_Z,
                    onSortChange = MapSortHandler,
                    filterItems = createTestSpeedCameraItems(
                        composer,
                        0
                    ),
                    selectedItemId = createPreviewItem(0, composer, 0, 1).id,
                    onOptionChange = MapOptionHandler,
                    onGoToMain = MapActionOne,
                    isGoToMainLoading = false,
                    onOpenMainPage = MapActionTwo,
                    onOpenProfilePage = MapActionThree,
                    onOpenFollowUpPage = MapActionFour,
                    onShowPrivacy = MapActionFive,
                    onSearchChange = null,
                    onOpenMapClick = null,
                    onItemClick = MapItemHandler,
                    onFilterChange = MapFilterHandler,
                    onCancelDialog = MapCancelAction,
                    onApplyDialog = MapApplyAction,
                    composer = composer,
                    changed = 920153478,
                    changed1 = 920322488,
                    changed2 = 14380470,
                    changed3 = 34
                )
                if (isTraceInProgress()) traceEventEnd()
            }
        }

        /**
         * The Map handlers are separate objects from the List ones but behave the same way: invoke
         * forwards to an empty method.
         */
        object MapModeHandler : Lambda<Unit>(1), Function1<MapMode, Unit> {
            override fun invoke(p1: MapMode) {
                onModeChange(p1)
            }

            fun onModeChange(it: MapMode) {}
        }

        object MapTargetHandler : Lambda<Unit>(1), Function1<FilterTarget, Unit> {
            override fun invoke(p1: FilterTarget) {
                onTargetChange(p1)
            }

            fun onTargetChange(it: FilterTarget) {}
        }

        object MapSortHandler : Lambda<Unit>(1), Function1<SortOrder, Unit> {
            override fun invoke(p1: SortOrder) {
                onSortChange(p1)
            }

            fun onSortChange(sortOrder: SortOrder) {}
        }

        object MapOptionHandler : Lambda<Unit>(1), Function1<MapItem, Unit> {
            override fun invoke(p1: MapItem) {
                onOptionChange(p1)
            }

            fun onOptionChange(it: MapItem) {}
        }

        /**
         * MapActionOne to MapActionFive fill the same five parameterless slots as their List
         * counterparts, in the same order.
         */
        object MapActionOne : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object MapActionTwo : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object MapActionThree : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object MapActionFour : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object MapActionFive : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        object MapItemHandler : Lambda<Unit>(1), Function1<FilterItem, Unit> {
            override fun invoke(p1: FilterItem) {
                onItemClick(p1)
            }

            fun onItemClick(it: FilterItem) {}
        }

        object MapFilterHandler : Lambda<Unit>(1), Function1<FilterOption, Unit> {
            override fun invoke(p1: FilterOption) {
                onFilterChange(p1)
            }

            fun onFilterChange(it: FilterOption) {}
        }

        /**
         * Passed as onCancelDialog; it returns at once.
         */
        object MapCancelAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }

        /**
         * Passed as onApplyDialog; like every callback in this object it discards the action.
         */
        object MapApplyAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }
    }
}
