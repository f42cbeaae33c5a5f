// Stand-in for the consent SDK's answer of a closed predefined UI (not served); the first-commit copy
// UCPredefinedUIView hands it on when the view is dismissed.
package com.usercentrics.sdk.ui

/**
 * Memberless here, unlike the SDK's class.
 */
class PredefinedUIResponse
