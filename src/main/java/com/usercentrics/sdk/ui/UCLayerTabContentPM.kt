/*
 * Sealed base type for content models shown within a layer tab.
 */
package com.usercentrics.sdk.ui

sealed class UCLayerTabContentPM
