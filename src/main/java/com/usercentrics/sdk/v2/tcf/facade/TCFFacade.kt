/*
 * Adapts the TCF service to callback-style callers: each request runs a service load through the
 * dispatcher, wraps any failure in a UsercentricsException for onError, and on success reads the
 * loaded data back from the service. The getter is read only after the load has finished.
 */
package com.usercentrics.sdk.v2.tcf.facade

import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.v2.async.dispatcher.Dispatcher
import com.usercentrics.sdk.v2.tcf.service.ITCFService
import com.usercentrics.tcf.core.model.gvl.Declarations
import com.usercentrics.tcf.core.model.gvl.VendorList

internal class TCFFacade(
    val tcfService: ITCFService,
    val dispatcher: Dispatcher
) {

    /**
     * onSuccess gets what getDeclarations holds after the load, not the load's own return value.
     */
    fun getDeclarations(language: String, onSuccess: (Declarations) -> Unit, onError: (UsercentricsException) -> Unit) {
        dispatcher.dispatch { tcfService.loadDeclarations(language) }
            .onFailure { onError(UsercentricsException("Something went wrong while fetching the TCF data.", it)) }
            .onSuccess { onSuccess(tcfService.getDeclarations().get()) }
    }

    /**
     * Same flow as getDeclarations, with the load keyed by vendorListId.
     */
    fun getVendorList(vendorListId: Int, onSuccess: (VendorList) -> Unit, onError: (UsercentricsException) -> Unit) {
        dispatcher.dispatch { tcfService.loadVendorList(vendorListId) }
            .onFailure { onError(UsercentricsException("Something went wrong while fetching the TCF data.", it)) }
            .onSuccess { onSuccess(tcfService.getVendorList().get()) }
    }
}
