/*
 * Declares the consent operations the bridge expects from an implementation. Synchronous queries
 * return service consents filtered by context, status, decisions, template or language settings.
 * Saving consents and changing the language return nothing and report back only through callbacks.
 * Listeners are registered through addEventListener, and restoreSettings suspends and returns its
 * outcome as a Result.
 */
package consent.bridge

import com.usercentrics.sdk.UserDecision
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.UsercentricsServiceConsent
import decisions.DecisionInput
import errors.ConsentException
import interaction.ConsentEvent
import model.ConsentContext
import model.ConsentUpdate
import settings.SettingsContext

abstract class ConsentFacade {

    abstract val allConsents: List<UsercentricsServiceConsent>
    abstract val readyStatus: UsercentricsReadyStatus

    abstract fun getServiceConsents(context: ConsentContext): List<UsercentricsServiceConsent>
    abstract fun getAllServiceConsents(context: ConsentContext): List<UsercentricsServiceConsent>
    abstract fun getConsentsByStatus(status: Boolean, context: ConsentContext): List<UsercentricsServiceConsent>
    abstract fun getConsentsAfterDecision(
        decisions: List<UserDecision>,
        context: ConsentContext
    ): List<UsercentricsServiceConsent>
    abstract fun getConsentsForDecisions(
        input: DecisionInput,
        settings: SettingsContext,
        decisions: List<UserDecision>,
        context: ConsentContext
    ): List<UsercentricsServiceConsent>
    abstract fun getServiceConsentsForTemplate(
        settings: SettingsContext,
        context: ConsentContext
    ): List<UsercentricsServiceConsent>
    abstract fun getServiceConsentsForLanguage(
        settings: SettingsContext,
        context: ConsentContext
    ): List<UsercentricsServiceConsent>

    /**
     * Returns Unit, so callers see the progress and outcome of the save only through the
     * ConsentEvent values passed to onEvent.
     */
    abstract fun saveConsents(
        settingsId: String,
        update: ConsentUpdate,
        onEvent: (ConsentEvent) -> Unit
    )

    /**
     * Returns nothing; the caller learns the outcome only through onSuccess or through onError,
     * which carries a ConsentException.
     */
    abstract fun changeLanguage(
        language: String,
        onSuccess: () -> Unit,
        onError: (ConsentException) -> Unit
    )

    abstract fun addEventListener(listener: ConsentListener)

    abstract suspend fun restoreSettings(forceRefresh: Boolean): Result<Unit>
}
