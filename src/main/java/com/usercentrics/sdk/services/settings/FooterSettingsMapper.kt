/*
 * Builds the footer settings of the predefined UI from optional buttons, a legacy powered-by
 * setting and an opt-out toggle. map is the entry point: it hands the powered-by setting to
 * createPoweredByEntry and the five buttons to groupButtons, which builds each row through
 * toNonEmptyButtonList. The mapper holds no state, so the GDPR mapper's habit of creating a new
 * instance per call gives the same result as a shared one.
 */
package com.usercentrics.sdk.services.settings

import com.usercentrics.sdk.models.settings.LegacyPoweredBy
import com.usercentrics.sdk.models.settings.PredefinedUIFooterButton
import com.usercentrics.sdk.models.settings.PredefinedUIFooterEntry
import com.usercentrics.sdk.models.settings.PredefinedUIFooterSettings

internal class FooterSettingsMapper {

    fun map(
        acceptAll: PredefinedUIFooterButton? = null,
        denyAll: PredefinedUIFooterButton? = null,
        saveSettings: PredefinedUIFooterButton? = null,
        okButton: PredefinedUIFooterButton? = null,
        manageSettings: PredefinedUIFooterButton? = null,
        poweredBy: LegacyPoweredBy,
        optOutToggle: PredefinedUIFooterEntry? = null,
        optOutToggleInitialValue: Boolean = false
    ): PredefinedUIFooterSettings {
        // The opt-out toggle and its initial value pass through unchanged; only the powered-by
        // entry and the buttons are derived.
        return PredefinedUIFooterSettings(
            poweredBy = createPoweredByEntry(poweredBy),
            optOutToggle = optOutToggle,
            optOutToggleInitialValue = optOutToggleInitialValue,
            buttons = groupButtons(
                acceptAll = acceptAll,
                denyAll = denyAll,
                saveSettings = saveSettings,
                okButton = okButton,
                manageSettings = manageSettings
            ),
        )
    }

    /**
     * Accept-all and deny-all share the first row, and each other button gets its own row in the
     * order ok, save, manage. Rows with no button are dropped by listOfNotNull. For example, with
     * only acceptAll and saveSettings set, the result is [[acceptAll], [saveSettings]].
     */
    fun groupButtons(
        acceptAll: PredefinedUIFooterButton?,
        denyAll: PredefinedUIFooterButton?,
        saveSettings: PredefinedUIFooterButton?,
        okButton: PredefinedUIFooterButton?,
        manageSettings: PredefinedUIFooterButton?
    ): List<List<PredefinedUIFooterButton>> {
        val firstRowButtonList = toNonEmptyButtonList(acceptAll, denyAll)
        return listOfNotNull(
            firstRowButtonList,
            toNonEmptyButtonList(okButton),
            toNonEmptyButtonList(saveSettings),
            toNonEmptyButtonList(manageSettings),
        )
    }

    /**
     * Returns null rather than an empty list when every argument is null, so that listOfNotNull in
     * groupButtons can leave the row out. Each remaining button is rebuilt from its label, type
     * and customization.
     */
    fun toNonEmptyButtonList(vararg buttons: PredefinedUIFooterButton?): List<PredefinedUIFooterButton>? =
        buttons.filterNotNull().map {
            PredefinedUIFooterButton(
                label = it.label,
                type = it.type,
                customization = it.customization
            )
        }.takeIf { it.isNotEmpty() }

    /**
     * When the feature is enabled, the label and URL label are joined with one space. For example,
     * "Powered by" and "Usercentrics" become "Powered by Usercentrics". When it is disabled, the
     * result is null.
     */
    fun createPoweredByEntry(poweredBy: LegacyPoweredBy): PredefinedUIFooterEntry? {
        return if (poweredBy.isEnabled) {
            PredefinedUIFooterEntry(
                label = poweredBy.label + " " + poweredBy.urlLabel
            )
        } else null
    }
}
