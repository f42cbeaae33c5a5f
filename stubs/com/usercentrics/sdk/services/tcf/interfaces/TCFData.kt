// Stand-in for the consent SDK's TCF data (not served); the first-commit copy consent.bridge.SendTcfDataAction
// hands it on.
package com.usercentrics.sdk.services.tcf.interfaces

/**
 * Memberless here, unlike the SDK's class.
 */
class TCFData
