/*
 * Keeps category and service toggles in sync and collects the user's choices. Binding cards fills
 * three maps: category to service ids, and card id to holder for categories and for services.
 * start must follow all binding: it wires listeners so a category change is pushed to its services
 * and a service change recomputes its category. getUserDecisions reads only service holders; reset
 * empties every map.
 */
package com.usercentrics.sdk.ui.mediators

import com.usercentrics.sdk.models.settings.PredefinedUICardUI
import com.usercentrics.sdk.models.settings.PredefinedUIDecision
import com.usercentrics.sdk.models.settings.PredefinedUIDependantSwitchSettings
import com.usercentrics.sdk.models.settings.PredefinedUISwitchSettingsUI
import com.usercentrics.sdk.ui.binders.UCToggleBinder

internal class CategoriesServicesMediator {

    /**
     * Category id to its service ids; each registration replaces the list rather than merging it.
     */
    private val categoryServices: MutableMap<String, List<String>> = mutableMapOf()

    private val categoryToggles: MutableMap<String, UCToggleBinderHolder> = mutableMapOf()
    /**
     * Card id to holder, each holder mapping switch-setting id to binder.
     */
    private val serviceToggles: MutableMap<String, UCToggleBinderHolder> = mutableMapOf()

    fun bindCategory(
        id: String,
        dependantSwitches: List<PredefinedUIDependantSwitchSettings>,
        switchSettings: PredefinedUISwitchSettingsUI
    ): UCToggleBinderHolder {
        val serviceIds = mutableListOf<String>()
        dependantSwitches.forEach { service ->
            buildServiceToggleBinder(service.id, service.switchSettings)
            serviceIds.add(service.id)
        }
        registerCategoryServices(id, serviceIds)
        // getOrPut keeps an existing category holder, so rebinding the same id leaves its switch
        // unchanged even if switchSettings differ, while the services above are still rebuilt and
        // re-registered.
        return categoryToggles.getOrPut(id) {
            val dict = mutableMapOf(
                switchSettings.id to createToggleBinder(switchSettings)
            )
            UCToggleBinderHolder(dict)
        }
    }

    fun updateCategoryState(categorySlug: String) {
        // A missing category or a null service state counts as off; for example services A on and
        // B off make the category on, both off make it off.
        val hasAny = categoryServices[categorySlug]?.any { serviceId ->
            serviceToggles[serviceId]?.state == true
        }
        categoryToggles[categorySlug]?.setState(hasAny == true)
    }

    fun registerCategoryServices(parentId: String, serviceIds: List<String>) {
        categoryServices[parentId] = serviceIds
    }

    fun buildServiceToggleBinder(
        id: String,
        switchSettings: PredefinedUISwitchSettingsUI
    ): UCToggleBinderHolder {
        // A new service gets a holder with one binder; a known service only gains a binder for a
        // switch id it lacks, and an existing binder keeps its current state.
        return if (serviceToggles[id] == null) {
            serviceToggles.getOrPut(id) {
                val dict = mutableMapOf(
                    switchSettings.id to createToggleBinder(switchSettings)
                )
                UCToggleBinderHolder(dict)
            }
        } else {
            if (!serviceToggles[id]!!.entries.containsKey(switchSettings.id)) {
                serviceToggles[id]?.entries?.set(
                    switchSettings.id,
                    createToggleBinder(switchSettings)
                )
            }
            serviceToggles[id]!!
        }
    }

    fun createToggleBinder(switchSettings: PredefinedUISwitchSettingsUI): UCToggleBinder {
        return UCToggleBinder(
            disclosureId = switchSettings.id,
            state = switchSettings.currentValue
        )
    }

    /**
     * Listeners go only on binders present now, so toggles bound after this call stay unwired
     * until start runs again.
     */
    fun start() {
        categoryToggles.forEach { (categorySlug, holder) ->
            holder.entries.forEach { (disclosureId, toggle) ->
                toggle.listener = { state -> propagateCategoryState(categorySlug, disclosureId, state) }
            }
        }
        serviceToggles.forEach { (serviceId, holder) ->
            holder.entries.forEach { (disclosureId, toggle) ->
                toggle.listener = { state -> onServiceStateChanged(serviceId, disclosureId, state) }
            }
        }
    }

    fun getUserDecisions(): List<PredefinedUIDecision> {
        val result = buildDecisionMap()
        return result.map { PredefinedUIDecision(controllerId = it.key, decisions = it.value) }
    }

    fun buildDecisionMap(): Map<String, Map<String, Boolean>> {
        val decisionMap = mutableMapOf<String, Map<String, Boolean>>()
        serviceToggles.forEach { (serviceId, holder) ->

            val controllerDecisions = mutableMapOf<String, Boolean>()
            holder.entries.forEach {
                // A binder with no state is reported as false.
                controllerDecisions[it.key] = it.value.state ?: false
            }

            decisionMap[serviceId] = controllerDecisions
        }
        return decisionMap
    }

    fun reset() {
        categoryServices.clear()

        categoryToggles.clear()
        serviceToggles.clear()
    }

    fun onServiceStateChanged(
        serviceSlug: String,
        disclosureId: String,
        state: Boolean
    ) {
        setServiceSwitchState(serviceSlug, disclosureId, state)
        // Only the first category listing the service is recomputed, in map iteration order.
        categoryServices.entries.firstOrNull {
            it.value.contains(serviceSlug)
        }?.let {
            updateCategoryState(it.key)
        }
    }

    fun propagateCategoryState(
        categorySlug: String,
        disclosureId: String,
        state: Boolean
    ) {
        // Services with no binder for this disclosure id are skipped by the null-safe call in
        // setServiceSwitchState.
        categoryServices[categorySlug]?.forEach { serviceId ->
            setServiceSwitchState(serviceId, disclosureId, state)
        }
    }

    fun setServiceSwitchState(serviceId: String, disclosureId: String, state: Boolean) {
        serviceToggles[serviceId]?.binderWithId(disclosureId)?.setState(state)
    }

    fun createMainToggleBinder(cardUI: PredefinedUICardUI): UCToggleBinderHolder? {
        return cardUI.mainSwitchSettings?.let {
            val dependantSwitchSettings = cardUI.dependantSwitchSettings
            // A card without a main switch yields null; with no dependants it is treated as a
            // service, otherwise as a category.
            if (dependantSwitchSettings.isNullOrEmpty()) {
                buildServiceToggleBinder(cardUI.id, it)
            } else {
                bindCategory(cardUI.id, dependantSwitchSettings, it)
            }
        }
    }
}
