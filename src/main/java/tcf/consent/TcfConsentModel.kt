/*
 * Derives the segment list from a TcModel. CORE always comes first, followed by PUBLISHER_TC if
 * the model includes it, otherwise VENDORS_DISCLOSED if that is included, never both; a model with
 * both gives [CORE, PUBLISHER_TC].
 */
package tcf.consent

import com.usercentrics.tcf.core.model.Segment as TcfSegment
import tcf.model.TcModel

class TcfConsentModel(tcModel: TcModel) : TcfBase() {

  var sections: SequenceVersion = SequenceVersion.ListType(listOf(TcfSegment.CORE))

  init {
    if (tcModel.includesPublisherTc()) {
      val segments = (sections as SequenceVersion.ListType).values.toMutableList()
      segments.add(TcfSegment.PUBLISHER_TC)
      sections = SequenceVersion.ListType(segments.toList())
    } else if (tcModel.includesVendorsDisclosed()) {
      val segments = (sections as SequenceVersion.ListType).values.toMutableList()
      segments.add(TcfSegment.VENDORS_DISCLOSED)
      sections = SequenceVersion.ListType(segments.toList())
    }
  }
}
