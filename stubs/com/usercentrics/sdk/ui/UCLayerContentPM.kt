// Stand-in for the consent SDK's content model of a layer (not served); the first-commit copy UCLayerPM holds it.
package com.usercentrics.sdk.ui

/**
 * Memberless here, unlike the SDK's class.
 */
class UCLayerContentPM
