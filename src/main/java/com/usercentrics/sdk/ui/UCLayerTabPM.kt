/*
 * One layer tab: a title plus its list of card content models.
 */
package com.usercentrics.sdk.ui

class UCLayerTabPM(
    val title: String,
    val content: List<UCCardsContentPM>)
