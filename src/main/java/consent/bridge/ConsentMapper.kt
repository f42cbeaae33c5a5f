/*
 * Turns service records and TCF data into consent views. Categories are grouped with their
 * services and dropped when hidden or left empty. TCF purposes, special features and stacks are
 * ordered by id, and vendors by name. Missing consent flags fall back to fixed defaults. Every
 * function lives in the stateless companion object and returns newly built lists.
 */
package consent.bridge

import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose
import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature
import com.usercentrics.sdk.services.tcf.interfaces.TCFStack
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import extensions.sortedByVendorName
import model.ServiceRecord

internal class ConsentMapper {

    companion object {

        /**
         * Orders purposes by ascending id; the special feature and stack comparators below do the
         * same for their types.
         */
        private class PurposeComparator : Comparator<TCFPurpose> {
            override fun compare(a: TCFPurpose, b: TCFPurpose): Int =
                compareValues(a.id, b.id)
        }

        private class SpecialFeatureComparator : Comparator<TCFSpecialFeature> {
            override fun compare(a: TCFSpecialFeature, b: TCFSpecialFeature): Int =
                compareValues(a.id, b.id)
        }

        private class StackComparator : Comparator<TCFStack> {
            override fun compare(a: TCFStack, b: TCFStack): Int =
                compareValues(a.id, b.id)
        }

        /**
         * An essential category counts as consented whatever its services say. Otherwise one
         * consented service is enough, and an empty list gives false.
         */
        fun hasConsent(category: UsercentricsCategory, services: List<ServiceRecord>): Boolean {
            return if (category.isEssential) true
            else services.any { it.consentStatus.isConsented }
        }

        fun buildCategoryConsents(
            categories: List<UsercentricsCategory>,
            services: List<ServiceRecord>
        ): List<CategoryServices> {
            // Hidden categories are dropped first, and each remaining category takes the services
            // whose categorySlug equals its own. A service matching no visible category appears
            // nowhere, and categories with no services are removed last. For example, category A
            // (hidden) and category B, with services in B and C, yield a single entry for B.
            return categories
                .filter { it.isHidden.not() }
                .map { category ->
                    val categoryServices = services.filter { it.categorySlug == category.categorySlug }
                    CategoryServices(
                        category = category,
                        consent = hasConsent(category, categoryServices),
                        services = categoryServices
                    )
                }
                .filterNot { it.services.isEmpty() }
        }

        /**
         * A null consent reads as false and a null legitimateInterestConsent reads as consentable,
         * so a purpose with both null maps to consent false, consentable true.
         */
        fun getTcfPurposes(tcfData: TCFData): List<PurposeConsent> {
            return tcfData.purposes
                .sortedWith(PurposeComparator())
                .map { purpose ->
                    PurposeConsent(
                        consent = purpose.consent ?: false,
                        consentable = purpose.legitimateInterestConsent ?: true,
                        purpose = purpose
                    )
                }
        }

        /**
         * Uses the same ordering and null-consent rule as purposes; special features carry no
         * consentable flag.
         */
        fun getTcfSpecialFeatures(tcfData: TCFData): List<SpecialFeatureConsent> {
            return tcfData.specialFeatures
                .sortedWith(SpecialFeatureComparator())
                .map { feature ->
                    SpecialFeatureConsent(
                        consent = feature.consent ?: false,
                        specialFeature = feature
                    )
                }
        }

        fun getTcfStacks(tcfData: TCFData): List<StackConsent> {
            return tcfData.stacks
                .sortedWith(StackComparator())
                .map { stack ->
                    val purposes = tcfData.purposes.filter { stack.purposeIds.contains(it.id) }
                    val specialFeatures = tcfData.specialFeatures.filter { stack.specialFeatureIds.contains(it.id) }
                    // Stack consent is derived rather than read. It is true when any listed
                    // purpose or special feature has consent exactly true, and null counts as
                    // false. For example, purposes 1 and 2 with consents true and null give true.
                    val hasConsent = purposes.any { it.consent == true } || specialFeatures.any { it.consent == true }
                    StackConsent(
                        consent = hasConsent,
                        stack = stack
                    )
                }
        }

        /**
         * Orders vendors by name through sortedByVendorName and applies the purpose defaults to
         * consent and consentable.
         */
        fun getTcfVendors(tcfData: TCFData): List<VendorConsent> {
            return tcfData.vendors.sortedByVendorName { it.name }.map { vendor ->
                VendorConsent(
                    consent = vendor.consent ?: false,
                    consentable = vendor.legitimateInterestConsent ?: true,
                    vendor = vendor
                )
            }
        }
    }
}
