package com.usercentrics.tcf.cmpApi.response

import com.usercentrics.tcf.cmpApi.CmpApiModel
import com.usercentrics.tcf.cmpApi.CmpStatus
import com.usercentrics.tcf.cmpApi.EventStatus
import com.usercentrics.tcf.core.TCModel
import com.usercentrics.tcf.core.model.PurposeRestrictionVector
import com.usercentrics.tcf.core.model.RestrictionType
import com.usercentrics.tcf.core.model.Vector

/**
Object with the current TC Data shared with the callback function of a getTCData command.
 */
class TCData(
        /**
        Returned so all vendor IDs present in response are known. Vendors match ids in the
        TC String `tcString` or what was passed into the `vendorIds` parameter of
        the `getTCData` command.
         */
        vendorIds: List<Int>?,
        /**
        Echoes the `listenerId` parameter that was passed with a getTCData command. If a `listenerId`
        was not present in the command, this value shall be `undefined`.
         */
        listenerId: Int? = null
) : Response() {
    /**
    Echoes the `listenerId` parameter that was passed with a getTCData command. If a `listenerId`
    was not present in the command, this value shall be `undefined`.
     */
    val listenerId = listenerId

    /**
    String of characters containing the encoded TC Data.
     */
    lateinit var tcString: String

    val eventStatus: EventStatus? = CmpApiModel.eventStatus.get()

    val cmpStatus: CmpStatus = CmpApiModel.cmpStatus.get()

    /**
    Is service-specific.
     */
    var isServiceSpecific: Boolean = false

    /**
    Use non-standard stacks.
     */
    var useNonStandardStacks: Boolean = false

    /**
    Purpose one treatment.
     */
    var purposeOneTreatment: Boolean = false

    /**
    Uppercase two-letter ISO 3166-1 Country Code of the Publisher.
     */
    lateinit var publisherCC: String

    var outOfBand: OutOfBand? = null

    lateinit var purpose: ConsentData
    lateinit var vendor: ConsentData
    lateinit var specialFeatureOptins: BooleanVectorOrString
    lateinit var publisher: PublisherData

    init {
        // If gdprApplies is false, the lateinit fields stay unset and reading them throws. A null
        // gdprApplies throws here.
        if (CmpApiModel.gdprApplies.get()!!) {
            val model = CmpApiModel.tcModel.get() as TCModel

            // A missing string becomes empty, so tcString is always set in this branch.
            tcString = CmpApiModel.tcString.get() ?: ""

            isServiceSpecific = model.isServiceSpecific
            useNonStandardStacks = model.userNonStandardStacks
            purposeOneTreatment = model.purposeOneTreatment
            publisherCC = model.publisherCountryCode

            // Vendor-keyed fields are limited to vendorIds when given. Purpose, feature and
            // publisher fields below never use vendorIds.
            outOfBand = OutOfBand(
                allowedVendors = createVectorField(model.vendorsAllowed, vendorIds),
                disclosedVendors = createVectorField(model.vendorsDisclosed, vendorIds)
            )

            val purposeConsentVector = createVectorField(model.purposeConsents)
            val purposeLITVector = createVectorField(model.purposeLegitimateInterests)
            purpose = ConsentData(purposeConsentVector, purposeLITVector)

            vendor = ConsentData(
                createVectorField(model.vendorConsents, vendorIds),
                createVectorField(model.vendorLegitimateInterests, vendorIds)
            )

            specialFeatureOptins = createVectorField(model.specialFeatureOptins)

            val publisherConsentsBV = createVectorField(model.publisherConsents)
            val publisherInterestBV = createVectorField(model.publisherLegitimateInterests)
            val customPurposeConsentBV = createVectorField(model.publisherCustomConsents)
            val customPurposeInterestBV = createVectorField(model.publisherCustomLegitimateInterests)
            val publisherCustomData = ConsentData(customPurposeConsentBV, customPurposeInterestBV)
            val publisherRestrictions: PurposeRestrictionVector = model.publisherRestrictions.get()
            val publisherMap = buildRestrictions(publisherRestrictions)

            publisher = PublisherData(
                consents = publisherConsentsBV,
                legitimateInterests = publisherInterestBV,
                customPurpose = publisherCustomData,
                restrictions = publisherMap
            )
        }
    }

    /**
     * Turns per-vendor restrictions into purpose ID → vendor ID → type. For example, vendor 7
     * restricted on purpose 2 gives {"2": {"7": type}}. With no restrictions the result is an
     * empty map.
     */
    fun buildRestrictions(purpRestrictions: PurposeRestrictionVector): Restrictions {
        val map = mutableMapOf<String, MutableMap<String, RestrictionType>>()
        if (purpRestrictions.getNumRestrictions() > 0) {
            // Scans every vendor ID from 1 to maxVendorId, including those without restrictions.
            for (vis in 1..purpRestrictions.maxVendorId) {
                val strVendor = vis.toString()
                val restriction = purpRestrictions.getRestrictions(vis)
                for (entry in restriction) {
                    val purposeId = entry.purposeId.toString()
                    // The inner map is copied and stored back, so other vendors for the purpose
                    // are kept. If a vendor has several entries for one purpose, the last wins.
                    val entryMap = map[purposeId]?.toMutableMap() ?: mutableMapOf()
                    entryMap[strVendor] = entry.restrictionType
                    map[purposeId] = entryMap
                }
            }
        }

        return Restrictions.MapOfMap(map)
    }

    /**
     * With ids, every requested ID appears, set to false when absent. For example, ids [1, 3] with
     * only 1 set gives {"1": true, "3": false}. Without ids, the keys are the vector's own entries
     * in decimal.
     */
    fun createVectorField(vector: Vector, ids: List<Int>? = null): BooleanVectorOrString {
        val vectorStringMap = mutableMapOf<String, Boolean>()
        if (ids != null) {
            ids.forEach { vectorStringMap[it.toString()] = vector.has(it) }
        } else {
            vector.forEach { vectorStringMap[it.first.toString(10)] = it.second }
        }
        return BooleanVectorOrString.MapStringBool(vectorStringMap)
    }
}
