/*
 * Drives UsercentricsHelper through simulated app starts under Robolectric. Each start initializes
 * the helper with the application, asks it for the first consent layer on a freshly built
 * Activity, drains the main looper and returns the latest AlertDialog, if one appeared. Pressing
 * the positive or negative button decides the Google Maps and Google Places statuses, and
 * accepting also turns Crashlytics collection on. The Maps status is kept by the helper across
 * tests in one JVM, so every test resets it to UNDEFINED first. The tests also rely on the stored
 * choice outliving a start.
 */
package app.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import app.common.UsercentricsHelper.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The consent layer: shown at the first start only, and the stored choice gates Maps and Places. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsercentricsHelperTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The helper is called without an instance, so its status outlives each test; without this
        // reset an earlier test's choice would leak into the next one.
        UsercentricsHelper.setGoogleMapsStatus(ConsentStatus.UNDEFINED)
    }

    /** One app start: initialize, then MainActivity's call; returns the dialog shown, if any. */
    private fun appStart(): AlertDialog? {
        // Clears Robolectric's record of dialogs, so getLatestDialog below can only return a
        // dialog shown during this start, or null when none was.
        ShadowDialog.reset()
        UsercentricsHelper.initialize(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UsercentricsHelper.showFirstLayerIfNeeded(activity)
        // The dialog may be posted rather than shown at once; idling runs pending main-thread work
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun answer(dialog: AlertDialog, button: Int) {
        // Clicking the real button runs the helper's listener, which stores the choice; idling
        // then runs any work the click posted.
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstLayerShowsAtFirstStartAndNotAfterAChoice() {
        val first = appStart()
        assertTrue(first!!.isShowing)
        answer(first, DialogInterface.BUTTON_POSITIVE)

        // Clears only the in-memory status: the later assertion shows the second start restores
        // APPROVED from what the first answer stored, without asking again.
        UsercentricsHelper.setGoogleMapsStatus(ConsentStatus.UNDEFINED)
        assertNull(appStart())
        // the stored choice is applied at the start instead
        assertEquals(ConsentStatus.APPROVED, UsercentricsHelper.getGoogleMapsStatus())
    }

    @Test
    fun acceptingAllowsMapsAndPlaces() {
        answer(appStart()!!, DialogInterface.BUTTON_POSITIVE)
        assertEquals(ConsentStatus.APPROVED, UsercentricsHelper.getGoogleMapsStatus())
        assertEquals(ConsentStatus.APPROVED, UsercentricsHelper.getGooglePlacesStatus())
        // Assert on a Boolean so that a null result fails instead of passing.
        assertEquals(true, FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun denyingKeepsMapsAndPlacesOff() {
        answer(appStart()!!, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(ConsentStatus.DECLINED, UsercentricsHelper.getGoogleMapsStatus())
        assertEquals(ConsentStatus.DECLINED, UsercentricsHelper.getGooglePlacesStatus())
    }

    @Test
    fun aServiceMissingFromTheConsentsCountsAsDeclined() {
        // An empty consent list has no entry for the service name, so the lookup falls back to
        // DECLINED rather than UNDEFINED.
        assertEquals(ConsentStatus.DECLINED, UsercentricsHelper.findConsentStatus(emptyList(), "Google Maps"))
    }
}
