/*
 * Holds a segment sequence either as an ordered list of segments or as a map from each segment to
 * field names.
 */
package tcf.consent

import com.usercentrics.tcf.core.model.Segment as TcfSegment

sealed class SequenceVersion {

  class ListType(values: List<TcfSegment>) : SequenceVersion() {
    open val values: List<TcfSegment>
    init {
      this.values = values
    }
  }
  class MapType(values: Map<TcfSegment, List<String>>) : SequenceVersion() {
    open val values: Map<TcfSegment, List<String>>
    init {
      this.values = values
    }
  }

}
