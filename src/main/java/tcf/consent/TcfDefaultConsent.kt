/*
 * Supplies a default segment layout that maps each of four TCF segments to the names of the
 * TcfField entries it carries. Unlike TcfConsentModel, which holds only a list of segments, this
 * uses the MapType variant, so every segment comes with its field names.
 */
package tcf.consent

import tcf.fields.TcfField
import com.usercentrics.tcf.core.model.Segment as TcfSegment

class TcfDefaultConsent : TcfBase() {
  /**
   * mapOf keeps insertion order, so iteration yields CORE, PUBLISHER_TC, VENDORS_ALLOWED,
   * VENDORS_DISCLOSED, each with its fields in listed order. CORE has 19 names, PUBLISHER_TC has
   * 5, and the two vendor segments have 1 each. Being a var, the whole layout can be replaced.
   */
  var sections: SequenceVersion =
    SequenceVersion.MapType(
      mapOf(
        TcfSegment.CORE to listOf(
          TcfField.version.fieldName,
          TcfField.created.fieldName,
          TcfField.lastUpdated.fieldName,
          TcfField.cmpId.fieldName,
          TcfField.cmpVersion.fieldName,
          TcfField.consentScreen.fieldName,
          TcfField.consentLanguage.fieldName,
          TcfField.vendorListVersion.fieldName,
          TcfField.policyVersion.fieldName,
          TcfField.isServiceSpecific.fieldName,
          TcfField.useNonStandardStacks.fieldName,
          TcfField.specialFeatureOptins.fieldName,
          TcfField.purposeConsents.fieldName,
          TcfField.purposeLegitimateInterests.fieldName,
          TcfField.purposeOneTreatment.fieldName,
          TcfField.publisherCountryCode.fieldName,
          TcfField.vendorConsents.fieldName,
          TcfField.vendorLegitimateInterests.fieldName,
          TcfField.publisherRestrictions.fieldName
        ),
        TcfSegment.PUBLISHER_TC to listOf(
          TcfField.publisherConsents.fieldName,
          TcfField.publisherLegitimateInterests.fieldName,
          TcfField.numCustomPurposes.fieldName,
          TcfField.publisherCustomConsents.fieldName,
          TcfField.publisherCustomLegitimateInterests.fieldName
        ),
        TcfSegment.VENDORS_ALLOWED to listOf(
          TcfField.vendorsAllowed.fieldName
        ),
        TcfSegment.VENDORS_DISCLOSED to listOf(
          TcfField.vendorsDisclosed.fieldName
        )
      )
    )
}
