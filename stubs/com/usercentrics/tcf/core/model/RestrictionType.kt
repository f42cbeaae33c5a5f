// Stand-in for the TCF restriction type of the consent SDK (not served); the first-commit copy
// com.usercentrics.tcf.cmpApi.response.Restrictions maps vendors to it.
package com.usercentrics.tcf.core.model

/**
 * No constants here, unlike the SDK's enum.
 */
enum class RestrictionType
