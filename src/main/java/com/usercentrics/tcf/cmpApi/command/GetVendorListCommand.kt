/*
 * Answers a getVendorList call by choosing a GVL from the parameter and passing that GVL's current
 * vendor list to onFinish. The current TC model is read once from CmpApiModel. Its GVL is reused
 * when the parameter is null or equals the model's vendor list version. A GVLData parameter builds
 * and initializes a fresh GVL instead.
 */
package com.usercentrics.tcf.cmpApi.command

import com.usercentrics.sdk.v2.tcf.facade.TCFFacade
import com.usercentrics.tcf.cmpApi.CmpApiModel
import com.usercentrics.tcf.core.GVL

internal class GetVendorListCommand(
    callback: (callRawData: List<*>) -> Unit,
    param: Any?,
    listenerId: Int?,
    next: ((callRawData: List<*>) -> Unit)?,
    private val tcfFacade: TCFFacade
) : Command(callback, param, listenerId, next) {

    override fun getResponse(onFinish: (Response: CommandRespType) -> Unit) {
        val tcModel = CmpApiModel.tcModel.get()
        // Any other parameter yields null and so the exception below. This covers a version other
        // than the model's, or a matching version while the model has no GVL.
        val gvl = when {
            param == null -> {
                // Writes the version actually served back into param.
                param = tcModel?.vendorListVersion //v2 vendor list
                tcModel?.gvl
            }
            param == tcModel?.vendorListVersion && tcModel?.gvl != null -> {
                tcModel.gvl //version & same as current gvl
            }
            param is GVLData -> {
                val data = param as GVLData
                // initialize runs here, before currentVendorList is read at the end.
                GVL(
                    tcfFacade = tcfFacade,
                    gvlVersionOrVendorList = data.versionOrVendorList,
                    lastUpdated = data.lastUpdated,
                    gvlSpecificationVersion = data.gvlSpecificationVersion,
                    vendorListVersion = data.vendorListVersion,
                    tcfPolicyVersion = data.tcfPolicyVersion,
                    vendors = data.vendors,
                    features = data.features,
                    purposes = data.purposes,
                    specialFeatures = data.specialFeatures,
                    specialPurposes = data.specialPurposes,
                    stacks = data.stacks
                ).apply { initialize() } //raw gvl
            }
            else -> null
        } ?: throw UninitializedPropertyAccessException("lateinit property gvl has not been initialized")

        return onFinish(CommandRespType.VendorList(gvl.currentVendorList))
    }
}
