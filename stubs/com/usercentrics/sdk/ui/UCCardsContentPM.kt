// Stand-in for the consent SDK's card-list model of a tab (not served); the first-commit copy UCLayerTabPM
// holds a list of them.
package com.usercentrics.sdk.ui

/**
 * Memberless here, unlike the SDK's class.
 */
class UCCardsContentPM
