/*
 * Builds the first-layer UiModel from settings and theme. buildRootSettings combines a variant, a
 * header from buildFirstLayer, a footer from buildConsentState and an always-empty section list.
 * The footer carries both an OK and a manage-settings button. The header reads its position and
 * close option from settings.n(), falling back when they are absent. Several methods dereference
 * settings.f() with !!.
 */
package app.consent.ui2

import bridge.LinkType
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import common.ButtonLayout
import common.ConsentOptionsMapper
import layout.CloseOption
import layout.Position
import model.ButtonAction
import model.ButtonModel
import model.ConsentListener
import model.ConsentOptions
import model.ConsentState
import model.FirstLayerModel
import model.HeaderModel
import model.PurposeConsent
import model.ThemeCustomization
import model.UiModel

/**
 * Builds the first layer model of the CCPA banner.
 */
class UiModelBuilder(
    private val settings: UsercentricsSettings,
    private val customization: ThemeCustomization,
    private val ccpaFlag: Boolean
) {

    companion object {
        /**
         * Used only when settings.n() or its d() is null.
         */
        private val defaultPosition: Position = Position.LEFT
    }

    // Footer with the OK and manage-settings buttons
    fun buildConsentState(): ConsentState {
        val ccpaSettings = settings.f()!!
        // The PurposeConsent text is present only when settings.f()!!.l() is false.
        val purposeConsent = if (!ccpaSettings.l()) {
            val ccpa = settings.f()!!
            val text = ccpa.j()
            PurposeConsent(text)
        } else null

        val options = ConsentOptions(settings.m())

        // Button texts come from settings.f()!!.d() and c(), and styles come from the
        // customization's button theme.
        val buttons = ButtonLayout(
            ok = ButtonModel(
                settings.f()!!.d(),
                ButtonAction.OK,
                customization.buttons().okButton()
            ),
            manageSettings = ButtonModel(
                settings.f()!!.c(),
                ButtonAction.MANAGE_SETTINGS,
                customization.buttons().manageSettingsButton()
            )
        )

        return ConsentState(
            ConsentOptionsMapper.map(options),
            purposeConsent,
            ccpaFlag,
            buttons.leftStack(),
            buttons.rightStack()
        )
    }

    /**
     * The second value is e() only when f() is true, otherwise null, and the third falls back to
     * an empty string. The close-icon flag is null when settings.n() or its b() is null. Otherwise
     * it is true only for CloseOption.ICON.
     */
    fun buildFirstLayer(): HeaderModel {
        return FirstLayerModel(
            settings.f()!!.h(),
            if (settings.f()!!.f()) settings.f()!!.e() else null,
            settings.f()!!.b() ?: "",
            buildLinks(),
            settings.n()?.d() ?: defaultPosition,
            settings.j()?.f(),
            null,
            null,
            settings.n()?.b()?.let { it == CloseOption.ICON },
            settings.t().c()
        )
    }

    // Privacy policy and imprint links, without the empty ones
    fun buildLinks(): List<ConsentListener> {
        // Both links are dropped when empty, leaving zero to two entries.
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

    fun buildRootSettings(): UiModel {
        // The variant falls back to UiModel.defaultSettings() when settings.f() or its g() is
        // null.
        val variant = settings.f()?.g() ?: UiModel.defaultSettings()
        return UiModel(
            variant,
            buildFirstLayer(),
            buildConsentState(),
            emptyList()
        )
    }
}
