/*
 * Holds five composable lambdas, each built once when this object is first used and then shared by
 * every reader of its field. The first three each draw one Text whose string stringResource looks
 * up from a fixed resource id. The last two call PersonalDataScreen.Content with fixed sample
 * values and callbacks that do nothing. Every block has the same shape: test the changed flags and
 * composer.v(), draw between traceEventStart and traceEventEnd when tracing is active, and
 * otherwise only call D() on the composer.
 */
package app.settings

import b0.Composer
import b0.isTraceInProgress
import b0.traceEventEnd
import b0.traceEventStart
import i0.composableLambdaInstance
import J0.stringResource
import V.Text

/**
 * The fields are var, so assigning a new function to one changes what every later reader gets,
 * because all callers share this one object.
 */
internal object ComposableSingletons {
    /**
     * The block draws when the changed bits masked with 0x0b are not exactly 2, or when
     * composer.v() returns false. Only when both checks fail does it skip drawing and call D()
     * instead. The key passed here is the same number given to traceEventStart below, and the five
     * keys in this object all differ.
     */
    var lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1463762499,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0x0000000b) != 0x00000002 || !composer.v()) {
                    // The start event is sent only while a trace is running, and the end event
                    // further down uses the same check. If either guard is removed, a start is
                    // left without its end, or an end without its start.
                    if (isTraceInProgress()) {
                        // The first argument repeats this lambda's key. The text names the screen
                        // source that this lambda belongs to, and the other lambdas use the same
                        // layout.
                        traceEventStart(-1463762499, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}MyDataScreenKt.lambda-1.<anonymous> (MyDataScreen.kt:67)")
                    }
                    // Only text and composer carry real values here. Every style argument is null,
                    // zero or false, and changed, mask0 and mask1 are passed through as given.
                    Text(
                        text = stringResource(2131886517, composer, 0x00000000),
                        modifier = null,
                        color = 0L,
                        fontSize = 0L,
                        fontStyle = null,
                        fontWeight = null,
                        fontFamily = null,
                        letterSpacing = 0L,
                        textDecoration = null,
                        textAlign = null,
                        lineHeight = 0L,
                        overflow = 0,
                        softWrap = false,
                        maxLines = 0x00000000,
                        minLines = 0x00000000,
                        style = null,
                        onTextLayout = null,
                        composer = composer,
                        changed = 0x00000000,
                        mask0 = 0x00000000,
                        mask1 = 0x0001fffe,
                    )
                    // This closes the event opened at the start of the block, so the drawing above
                    // sits inside one trace span.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // In this branch nothing is drawn and no trace events are sent.
                    composer.D()
                }
            },
        ) as Function2<Composer, Int, Unit>

    /**
     * This is built the same way as lambda1, with its own key and a different string resource.
     */
    var lambda2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -513657882,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0x0000000b) != 0x00000002 || !composer.v()) {
                    if (isTraceInProgress()) {
                        traceEventStart(-513657882, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}MyDataScreenKt.lambda-2.<anonymous> (MyDataScreen.kt:79)")
                    }
                    // Apart from the resource id passed to stringResource, this call matches the
                    // Text call in lambda1.
                    Text(
                        text = stringResource(2131886556, composer, 0x00000000),
                        modifier = null,
                        color = 0L,
                        fontSize = 0L,
                        fontStyle = null,
                        fontWeight = null,
                        fontFamily = null,
                        letterSpacing = 0L,
                        textDecoration = null,
                        textAlign = null,
                        lineHeight = 0L,
                        overflow = 0,
                        softWrap = false,
                        maxLines = 0x00000000,
                        minLines = 0x00000000,
                        style = null,
                        onTextLayout = null,
                        composer = composer,
                        changed = 0x00000000,
                        mask0 = 0x00000000,
                        mask1 = 0x0001fffe,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.D()
                }
            },
        ) as Function2<Composer, Int, Unit>

    /**
     * This follows the same pattern again, with a third key and string resource.
     */
    var lambda3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -997052508,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0x0000000b) != 0x00000002 || !composer.v()) {
                    if (isTraceInProgress()) {
                        traceEventStart(-997052508, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}MyDataScreenKt.lambda-3.<anonymous> (MyDataScreen.kt:103)")
                    }
                    // Only the resource id differs from the two Text calls above.
                    Text(
                        text = stringResource(2131886810, composer, 0x00000000),
                        modifier = null,
                        color = 0L,
                        fontSize = 0L,
                        fontStyle = null,
                        fontWeight = null,
                        fontFamily = null,
                        letterSpacing = 0L,
                        textDecoration = null,
                        textAlign = null,
                        lineHeight = 0L,
                        overflow = 0,
                        softWrap = false,
                        maxLines = 0x00000000,
                        minLines = 0x00000000,
                        style = null,
                        onTextLayout = null,
                        composer = composer,
                        changed = 0x00000000,
                        mask0 = 0x00000000,
                        mask1 = 0x0001fffe,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // As in the other lambdas, this is the only work done when drawing is not
                    // needed.
                    composer.D()
                }
            },
        ) as Function2<Composer, Int, Unit>

    // Preview with sample personal data filled in
    var lambda4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -261316792,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0x0000000b) != 0x00000002 || !composer.v()) {
                    if (isTraceInProgress()) {
                        traceEventStart(-261316792, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}MyDataScreenKt.lambda-4.<anonymous> (MyDataScreen.kt:123)")
                    }
                    // All five callbacks are empty lambdas, so saving, clearing, going back,
                    // dismissing the snackbar and signing out have no effect in this view.
                    // snackBarMessage is passed as a raw resource id, and changed is a fixed
                    // constant that lambda5 also uses.
                    PersonalDataScreen.Content(
                        firstName = "Alex",
                        lastName = "Sample",
                        phone = "+15550100000",
                        address = "Sample Country, Example City, Sample str. 1",
                        snackBarMessage = 2131886541,
                        saveProfile = {
                        },
                        clearPersonalDataMessage = {
                        },
                        onBackClick = {
                        },
                        consumeSnackbar = {
                        },
                        onSignOutClick = {
                        },
                        composer = composer,
                        changed = 0x36db0db6,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.D()
                }
            },
        ) as Function2<Composer, Int, Unit>

    // Preview with only the address filled in
    var lambda5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1351238451,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0x0000000b) != 0x00000002 || !composer.v()) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1351238451, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}MyDataScreenKt.lambda-5.<anonymous> (MyDataScreen.kt:145)")
                    }
                    // Name and phone are empty strings here, while the address and callbacks are
                    // the same as in lambda4. snackBarMessage uses a different resource id from
                    // lambda4.
                    PersonalDataScreen.Content(
                        firstName = "",
                        lastName = "",
                        phone = "",
                        address = "Sample Country, Example City, Sample str. 1",
                        snackBarMessage = 2131886542,
                        saveProfile = {
                        },
                        clearPersonalDataMessage = {
                        },
                        onBackClick = {
                        },
                        consumeSnackbar = {
                        },
                        onSignOutClick = {
                        },
                        composer = composer,
                        changed = 0x36db0db6,
                    )
                    // This ends the trace span opened by the matching start with this lambda's
                    // key.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // This is the last lambda, and its skip branch is the same as in the other
                    // four.
                    composer.D()
                }
            },
        ) as Function2<Composer, Int, Unit>
}
