/*
 * Restrictions held either as a flat string map or as maps nested down to RestrictionType values.
 */
package com.usercentrics.tcf.cmpApi.response

import com.usercentrics.tcf.core.model.RestrictionType

sealed class Restrictions {
    class MapOfString(val value: Map<String, String>) : Restrictions()
    class MapOfMap(val value: Map<String, Map<String, RestrictionType>>) : Restrictions()
}
