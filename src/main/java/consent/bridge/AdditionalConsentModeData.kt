/*
 * Holds an additional consent mode string together with its ad tech providers.
 */
package consent.bridge

import com.usercentrics.sdk.AdTechProvider

internal data class AdditionalConsentModeData(
    val acString: String,
    val adTechProviders: List<AdTechProvider>
)
