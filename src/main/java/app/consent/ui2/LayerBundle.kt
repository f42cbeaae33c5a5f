/*
 * Collects labels, theme and settings into one ConfigBundle. buildConfig assembles the label set,
 * and buildBundle pairs it with the first-layer model from UiModelBuilder and the second-layer
 * model from DetailsModelBuilder. Both builders receive the same settings and customization, and
 * showLegalBasis reaches both, as ccpaFlag in the first. buildBundle calls buildConfig itself, so
 * a caller needs only buildBundle.
 */
package app.consent.ui2

import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import localization.UiLabels
import model.ConfigBundle
import model.LayerConfig
import model.LayerLabels
import model.ServiceRecord
import model.ThemeCustomization

/**
 * Assembles the CCPA UI configuration from the settings, labels and services.
 */
class LayerBundle(
    val settings: UsercentricsSettings,
    val customization: ThemeCustomization,
    val labels: UiLabels,
    private val controllerId: String,
    private val categories: List<UsercentricsCategory>,
    private val services: List<ServiceRecord>,
    private val showLegalBasis: Boolean,
    private val translations: LegalBasisLocalization
) {
    /**
     * The OK and deny texts come from the general labels, and two texts come from settings.f().
     * That value must be non-null or this throws NullPointerException. The fourth config value is
     * always null.
     */
    fun buildConfig(): LayerConfig {
        return LayerConfig(
            labels.generalLabels(),
            labels.serviceLabels(),
            LayerLabels(
                labels.generalLabels().okLabel(),
                labels.generalLabels().denyLabel(),
                settings.f()!!.c(),
                settings.f()!!.d()
            ),
            null,
            labels.extraLabels()
        )
    }

    /**
     * Fresh builders are created on every call, so each bundle reflects the settings and services
     * as they are at that moment.
     */
    fun buildBundle(): ConfigBundle {
        val layerConfig = buildConfig()
        return ConfigBundle(
            this.customization,
            layerConfig,
            UiModelBuilder(
                settings = settings,
                customization = customization,
                ccpaFlag = showLegalBasis
            ).buildRootSettings(),
            DetailsModelBuilder(
                settings = settings,
                categories = categories,
                services = services,
                customization = customization,
                showLegalBasis = showLegalBasis,
                controllerId = controllerId,
                translations = translations
            ).buildRootSettings()

        )

    }
}
