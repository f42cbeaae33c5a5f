package consent.ccpa

import com.usercentrics.ccpa.CCPAData

/**
 * Contract for storing and reading CCPA consent; reset clears what setCcpaStorage writes.
 */
interface CcpaController {
    /** Clears CCPA data */
    fun reset()

    /**
     * Store CCPA consent data
     */
    fun setCcpaStorage(doNotSell: Boolean, gpc: Boolean? = true)

    /**
     * Set GPC flag
     */
    fun setGpcFlag(gpc: Boolean?)

    /**
     * Get CCPA consent data
     *
     * @return CCPA consent data
     */
    fun getCcpaData(): CCPAData
}
