/*
 * Holds the mutable settings an encoder takes: a vendor flag, a version and segments.
 */
package com.usercentrics.tcf.core.encoder

import com.usercentrics.tcf.core.model.Segment

data class EncodingOptions(var isForVendors: Boolean?, var version: EncodingOptionsVersion?, var segments: List<Segment>)
