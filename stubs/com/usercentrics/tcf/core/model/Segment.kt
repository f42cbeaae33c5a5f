// Stand-in for the TCF string segments of the consent SDK (not served), with the segments the
// first-commit copies name; EncodingOptions lists them and tcf.consent.SequenceVersion orders them.
package com.usercentrics.tcf.core.model

enum class Segment { CORE, PUBLISHER_TC, VENDORS_ALLOWED, VENDORS_DISCLOSED }
