package de.telbevex.android.app2.view.traffic.report

import android.os.Looper
import model.ReportType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import server.TrafficHandler

/** Reporting an incident: what the form needs before it can be sent, and a sent report. */
@RunWith(RobolectricTestRunner::class)
class ReportTrafficViewModelTest {

    @Test
    fun reportWithoutAddressIsRefusedAndAGoodOneReachesTheServer() {
        val server = TrafficHandler.register(StandInServer.start())
        // Clearing the handler first means `posted` holds only this test's report, so `single()`
        // fails if there are leftovers or a double send.
        server.clear()
        val viewModel = ReportTrafficViewModel()
        viewModel.onReportTypeSelected(ReportType.TRAFFIC_JAMS)
        viewModel.onDescriptionChanged("Stau vor der Ampel")
        // the send button stays disabled while the address is empty
        assertFalse(viewModel.getAddressDetectable().value)

        viewModel.onAddressTextChangeByUser("Westernstraße, 33098 Paderborn")
        assertTrue(viewModel.getAddressDetectable().value)

        viewModel.sendTrafficReport()
        // Polls for at most about 5 s (100 × 50 ms), draining the main looper each time. Once the
        // status is set, the remaining iterations return immediately.
        repeat(100) {
            if (viewModel.statusFlow.value != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(ReportTrafficViewModel.SendReportStatus.SEND_REPORT_SUCCESS, viewModel.statusFlow.value)
        val form = String(server.posted(TrafficHandler.REPORT_PATH).single())
        // The address arrives URL-encoded as UTF-8: ß becomes %C3%9F, the comma %2C and each space
        // %20.
        assertTrue(form, form.contains("Adresse=Westernstra%C3%9Fe%2C%2033098%20Paderborn"))
        // The selected `TRAFFIC_JAMS` type is sent as Art=2.
        assertTrue(form, form.contains("Art=2"))
        // the description is cleared for the next report, type and address are kept
        assertEquals("", viewModel.getDescription())
        assertEquals(ReportType.TRAFFIC_JAMS, viewModel.getSelectedReportType())
    }
}
