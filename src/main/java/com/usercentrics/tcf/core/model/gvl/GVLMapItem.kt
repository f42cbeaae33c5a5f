/*
 * Declares the mutable id and name that implementing items expose.
 */
package com.usercentrics.tcf.core.model.gvl

interface GVLMapItem {
    var id: Int
    var name: String
}
