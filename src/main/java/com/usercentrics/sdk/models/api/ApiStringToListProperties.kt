/*
 * Names four API properties, each paired with its camel-case key string.
 */
package com.usercentrics.sdk.models.api

enum class ApiStringToListProperties(val s: String) {
    DATA_COLLECTED_LIST("dataCollectedList"),
    DATA_PURPOSES_LIST("dataPurposesList"),
    DATA_RECIPIENTS_LIST("dataRecipientsList"),
    TECHNOLOGY_USED("technologyUsed");
}
