// Stand-in for the consent SDK's CCPA data (not served); the first-commit copy consent.ccpa.CcpaController
// returns it.
package com.usercentrics.ccpa

/**
 * Memberless here, unlike the SDK's class.
 */
class CCPAData
