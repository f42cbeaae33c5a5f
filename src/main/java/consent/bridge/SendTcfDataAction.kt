/*
 * Binds TCF data to its consumer so delivery can run later as a no-argument callback.
 */
package consent.bridge

import com.usercentrics.sdk.services.tcf.interfaces.TCFData

internal class SendTcfDataAction(
    private val onData: (TCFData) -> Unit,
    private val data: TCFData
) : () -> Unit {
    override fun invoke() {
        onData(data)
    }
}
