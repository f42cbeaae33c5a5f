/*
 * Turns the predefined UI's accept, deny, save and close actions into consent writes on the SDK,
 * choosing the write by the variant fixed at construction. acceptAll, denyAll and save each branch
 * on the variant to a private helper, and then wrap the consents that helper returns in a
 * PredefinedUIResponse. That response is tagged with the interaction kind and this instance's
 * controllerId. Every write is recorded as an explicit consent, and TCF writes fall back to the
 * first layer when no layer is given. close writes nothing and only reports the consents the SDK
 * already holds.
 */
package com.usercentrics.sdk.predefinedUI

import com.usercentrics.sdk.UsercentricsSDK
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.models.common.UsercentricsVariant
import com.usercentrics.sdk.models.settings.PredefinedUIDecision
import com.usercentrics.sdk.models.settings.ServicesIdStrategy
import com.usercentrics.sdk.models.settings.UsercentricsConsentType
import com.usercentrics.sdk.services.tcf.TCFDecisionUILayer
import com.usercentrics.sdk.ui.PredefinedUIInteraction
import com.usercentrics.sdk.ui.PredefinedUIResponse

/**
 * The same SDK, variant and controllerId serve every call, so one instance answers for one
 * controller and one variant for its whole life.
 */
internal class UsercentricsConsentManagerImpl(
    internal val usercentricsSDK: UsercentricsSDK,
    internal val variant: UsercentricsVariant,
    internal val controllerId: String
): PredefinedUIConsentManager {
    /**
     * fromLayer only matters for TCF; the DEFAULT and CCPA branches ignore it.
     */
    override fun acceptAll(fromLayer: TCFDecisionUILayer?): PredefinedUIResponse {
        // The when is used as an expression over the enum, so it must be exhaustive, and a new
        // variant will not compile until each of these branches handles it.
        val consents = when (variant) {
            UsercentricsVariant.DEFAULT -> acceptAllDefault()
            UsercentricsVariant.CCPA -> acceptCcpa()
            UsercentricsVariant.TCF -> acceptAllTcf(fromLayer)
        }
        return PredefinedUIResponse(
            action = PredefinedUIInteraction.ACCEPT_ALL,
            consents = consents,
            controllerId = controllerId
        )
    }

    override fun denyAll(fromLayer: TCFDecisionUILayer?): PredefinedUIResponse {
        val consents = when (variant) {
            UsercentricsVariant.DEFAULT -> denyAllDefault()
            UsercentricsVariant.CCPA -> denyCcpa()
            UsercentricsVariant.TCF -> denyAllTcf(fromLayer)
        }
        return PredefinedUIResponse(
            action = PredefinedUIInteraction.DENY_ALL,
            consents = consents,
            controllerId = controllerId
        )
    }

    /**
     * For TCF the same decision list feeds both a TCF part and a GDPR part of a single save.
     */
    override fun save(
        fromLayer: TCFDecisionUILayer?,
        userDecisions: List<PredefinedUIDecision>
    ): PredefinedUIResponse {
        if (userDecisions.isEmpty()) {}
        val consents: List<UsercentricsServiceConsent> = when (variant) {
            UsercentricsVariant.DEFAULT -> saveDecisionsDefault(userDecisions)
            // CCPA granular choices go through the GDPR decision path rather than through
            // saveOptOutForCCPA, so they are saved per service instead of as a single opt-out
            // flag.
            UsercentricsVariant.CCPA -> saveDecisionsDefault(userDecisions)
            UsercentricsVariant.TCF -> saveDecisionsTcf(userDecisions, fromLayer)
        }
        return PredefinedUIResponse(
            action = PredefinedUIInteraction.GRANULAR,
            consents = consents,
            controllerId = controllerId
        )
    }

    /**
     * The consents come straight from the SDK's current state, so the result depends on whatever
     * accept, deny or save ran before it.
     */
    override fun close(): PredefinedUIResponse {
        return PredefinedUIResponse(
            action = PredefinedUIInteraction.NO_INTERACTION,
            consents = usercentricsSDK.getConsents(),
            controllerId = controllerId
        )
    }

    private fun acceptAllDefault(): List<UsercentricsServiceConsent> {
        return usercentricsSDK.acceptAll(UsercentricsConsentType.EXPLICIT)
    }

    private fun acceptAllTcf(fromLayer: TCFDecisionUILayer?): List<UsercentricsServiceConsent> {
        // A null layer is treated as the first layer, so callers that do not track layers still
        // produce a valid TCF write.
        return usercentricsSDK.acceptAllForTCF(fromLayer ?: TCFDecisionUILayer.FIRST_LAYER, UsercentricsConsentType.EXPLICIT)
    }

    private fun acceptCcpa(): List<UsercentricsServiceConsent> {
        // Passing false means the user does not opt out, which is how CCPA records acceptance;
        // denyCcpa passes true.
        return usercentricsSDK.saveOptOutForCCPA(false, UsercentricsConsentType.EXPLICIT)
    }

    private fun denyAllDefault(): List<UsercentricsServiceConsent> {
        return usercentricsSDK.denyAll(UsercentricsConsentType.EXPLICIT)
    }

    private fun denyAllTcf(fromLayer: TCFDecisionUILayer?): List<UsercentricsServiceConsent> {
        return usercentricsSDK.denyAllForTCF(fromLayer ?: TCFDecisionUILayer.FIRST_LAYER, UsercentricsConsentType.EXPLICIT)
    }

    private fun denyCcpa(): List<UsercentricsServiceConsent> {
        return usercentricsSDK.saveOptOutForCCPA(true, UsercentricsConsentType.EXPLICIT)
    }

    private fun saveDecisionsDefault(userDecisions: List<PredefinedUIDecision>): List<UsercentricsServiceConsent> {
        val gdprDecisions = ServicesIdStrategy.userDecisionsGDPR(userDecisions)
        return usercentricsSDK.saveDecisions(gdprDecisions, UsercentricsConsentType.EXPLICIT)
    }

    /**
     * Both conversions read the same userDecisions and reach the SDK in one call, so the TCF and
     * GDPR parts of a save cannot drift apart.
     */
    private fun saveDecisionsTcf(userDecisions: List<PredefinedUIDecision>, fromLayer: TCFDecisionUILayer?): List<UsercentricsServiceConsent> {
        val tcfDecisions = ServicesIdStrategy.userDecisionsTCF(userDecisions)
        val gdprDecisions = ServicesIdStrategy.userDecisionsGDPR(userDecisions)
        return usercentricsSDK.saveDecisionsForTCF(tcfDecisions, fromLayer ?: TCFDecisionUILayer.FIRST_LAYER, gdprDecisions, UsercentricsConsentType.EXPLICIT)
    }
}
