/*
 * Turns the settings, categories and service records into the second-layer model.
 * buildRootSettings combines three parts: a header from buildFirstLayer, a footer from
 * buildConsentState and two tabs from buildSectionList. The category tab groups services under
 * each category view model returned by ConsentMapper.map. The service tab lists every non-hidden
 * service on its own and adds a controller label carrying controllerId. The builders share no
 * mutable state, but several dereference settings.f() with !!, so buildRootSettings throws
 * NullPointerException when that value is null.
 */
package app.consent.ui2

import consent.bridge.ConsentMapper
import bridge.LinkType
import com.usercentrics.sdk.models.settings.a_2
import com.usercentrics.sdk.models.settings.c_2
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import common.BaseLayerMapper
import common.ButtonLayout
import common.ConsentOptionsMapper
import layout.Position
import model.ButtonAction
import model.ButtonModel
import model.ConsentListener
import model.ConsentOptions
import model.ConsentState
import model.ControllerGroup
import model.ControllerLabel
import model.ControllerName
import model.ControllerSection
import model.DetailsModel
import model.HeaderModel
import model.Layer
import model.PurposeConsent
import model.Section
import model.SectionModel
import model.ServiceGroup
import model.ServiceRecord
import model.ServiceSection
import model.SingleService
import model.ThemeCustomization
import util.hasMultipleEntries

/**
 * Builds the second layer model of the CCPA banner with its category and service tabs.
 */
class DetailsModelBuilder(
    private val settings: UsercentricsSettings,
    private val customization: ThemeCustomization,
    private val controllerId: String,
    private val categories: List<UsercentricsCategory>,
    private val services: List<ServiceRecord>,
    private val showLegalBasis: Boolean,
    private val translations: LegalBasisLocalization
) : BaseLayerMapper(settings) {

    companion object {
        /**
         * This builder always passes this fixed position to the header and reads no position from
         * settings, unlike UiModelBuilder.
         */
        private val defaultPosition: Position = Position.LEFT
    }

    /**
     * Orders controller names by their name.
     */
    class NameComparator : Comparator<ControllerName> {
        /**
         * compareValues uses the natural ordering of the two names and ranks a null name before
         * any non-null one.
         */
        override fun compare(o1: ControllerName, o2: ControllerName): Int =
            compareValues(o1.name(), o2.name())
    }

    // Category tab first, then the service tab
    fun buildSectionList(): List<SectionModel> = listOf(
        SectionModel(settings.y().g(), ControllerSection(listOf(buildCategoryLayer()))),
        SectionModel(settings.y().h(), ServiceSection(listOf(buildServiceLayer())))
    )

    /**
     * Each view model from ConsentMapper.map becomes one entry whose ServiceGroup holds that
     * model's services. Each service is wrapped with the settings.l() flag and its mapped consent.
     * The section gets a null first value and no controller label.
     */
    fun buildCategoryLayer(): Section {
        val categoryViewModels = ConsentMapper.map(categories, services)
        val uiCategories = categoryViewModels.map { that ->
            a_2(
                that,
                null,
                ServiceGroup(
                    that.services().map {
                        c_2(it, null, settingsFlag = settings.l(), consent = mapConsent(it.consent()))
                    }
                ),
                that.category().b()
            )
        }
        return Section(
            null,
            uiCategories
        )
    }

    fun buildServiceLayer(): Section {
        // Services whose isHidden() is true are left out of this tab; buildCategoryLayer applies
        // no such filter itself.
        val filteredServices = services.filter { !it.isHidden() }
        // Each remaining service becomes its own entry wrapped in SingleService, so no grouping
        // happens on this tab.
        val serviceViewModels = filteredServices.map { originalService ->
            a_2(
                originalService,
                null,
                SingleService(
                    c_2(
                        originalService,
                        null,
                        settingsFlag = settings.l(),
                        consent = mapConsent(originalService.consent())
                    )
                )
            )
        }
        // Only the service tab gets a ControllerLabel, pairing the translated label text with
        // controllerId.
        return Section(
            null,
            serviceViewModels,
            ControllerLabel(
                translations.c().b(),
                controllerId
            )
        )
    }

    // Footer with the OK button only
    fun buildConsentState(): ConsentState {
        // Throws NullPointerException when settings.f() is null.
        val ccpaSettings = settings.f()!!
        // The PurposeConsent text is shown only when settings.f()!!.l() is false; otherwise the
        // state carries null.
        val purposeConsent = if (!ccpaSettings.l()) {
            val ccpa = settings.f()!!
            val text = ccpa.j()
            PurposeConsent(text)
        } else null
        val options = ConsentOptions(settings.m())
        // Only the ok button is given to ButtonLayout, so both stacks are taken from a layout with
        // that single button.
        val buttons = ButtonLayout(
            ok = ButtonModel(
                settings.f()!!.d(),
                ButtonAction.OK,
                customization.buttons().okButton()
            )
        )
        // showLegalBasis is passed through unchanged as the third value.
        return ConsentState(
            ConsentOptionsMapper.map(options),
            purposeConsent,
            showLegalBasis,
            buttons.leftStack(),
            buttons.rightStack()
        )
    }

    /**
     * Header values come from settings.f(), which must be non-null. The header also takes the
     * filtered links, defaultPosition and the optional controller selector, and its last two
     * values are always null.
     */
    fun buildFirstLayer(): HeaderModel {
        val f = settings.f()!!
        return Layer(
            f.p(),
            f.n(),
            buildLinks(),
            defaultPosition,
            settings.j()?.f(),
            buildControllerList(),
            null,
            null
        )
    }

    // Selector over the sorted entries, shown only when allowed and there is a choice
    fun buildControllerList(): ControllerGroup? {
        // Every entry of settings.v() is wrapped and sorted by NameComparator before the
        // visibility check below.
        val controllerList = settings.v()
            .map { ControllerName(it) }
            .sortedWith(NameComparator())

        // For example, with o() false and entries named "b" and "a", the group holds "a" then "b"
        // plus ControllerName(settings.u()). With o() true, or when hasMultipleEntries reports
        // false, the result is null.
        return if (settings.f()!!.o() || hasMultipleEntries(controllerList).not()) {
            null
        } else {
            ControllerGroup(
                controllerList,
                ControllerName(settings.u())
            )
        }
    }

    // Privacy policy and imprint links, without the empty ones
    fun buildLinks(): List<ConsentListener> {
        // Each link is built from a label and a URL source; empty ones are dropped, so the list
        // holds zero to two entries.
        return listOf(
            ConsentListener.create(
                settings.t().T(),
                settings.w(),
                LinkType.PRIVACY_POLICY_LINK
            ),
            ConsentListener.create(
                settings.t().B(),
                settings.r(),
                LinkType.IMPRINT_LINK
            )
        ).filter { !it.isEmpty() }
    }

    /**
     * Header, footer and sections are built in that order, each reading settings afresh.
     */
    fun buildRootSettings(): DetailsModel {
        return DetailsModel(
            buildFirstLayer(),
            buildConsentState(),
            buildSectionList()
        )
    }
}
