/*
 * Keeps CCPA consent state on the device. Each write builds a CCPAData record with the fixed
 * version 1 and passes it, with that version, to a store wrapped around the device storage's CCPA
 * storage. Each write also sets a timestamp in milliseconds on the device storage. Reads go
 * through the same store with the same version.
 */
package consent.ccpa

import com.usercentrics.ccpa.CCPAData
import com.usercentrics.ccpa.b_2
import logging.Logger
import persistence.DeviceStorage
import time.DateTime

class CcpaStorageController(
    private val storage: DeviceStorage,
    private val logger: Logger
) : CcpaController {
    private var doNotSell: Boolean? = null
    private var gpcFlag: Boolean? = null
    private val ccpaVersion = 1

    /**
     * Debug messages from the store go to the logger.
     */
    private val dataStore = b_2(storage.ccpaStorage()) { logger.debug(it) }

    override fun reset() {
        doNotSell = null
        // A zero timestamp goes with the cleared record, while setCcpaStorage writes the current
        // time.
        storage.setCcpaTimestampInMillis(0)

        // version, then three unset flags
        val ccpa = CCPAData(
            ccpaVersion,
            null,
            null,
            null
        )
        dataStore.e(ccpaVersion, ccpa)
    }

    override fun setCcpaStorage(doNotSell: Boolean, gpc: Boolean?) {
        this.doNotSell = doNotSell
        storage.setCcpaTimestampInMillis(DateTime().timestamp())

        // The gpc argument fills the second slot, doNotSell the third, and the flag last given to
        // setGpcFlag the fourth.
        val ccpa = CCPAData(
            ccpaVersion,
            gpc,
            doNotSell,
            gpcFlag
        )
        dataStore.e(ccpaVersion, ccpa)
    }

    override fun setGpcFlag(gpc: Boolean?) {
        this.gpcFlag = gpc
        // setGpcFlag writes nothing to storage, so the new flag reaches the stored record only on
        // the next setCcpaStorage call.
        this.doNotSell = getCcpaData().a()
    }

    override fun getCcpaData(): CCPAData {
        return dataStore.b(ccpaVersion)
    }
}
