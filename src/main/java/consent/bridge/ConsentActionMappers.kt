/*
 * Maps each user interaction onto the decision type of the same name. The when has no else branch,
 * so any new UserInteraction value must be mapped here.
 */
package consent.bridge

import interaction.UserInteraction

internal fun UserInteraction.toDecisionType(): DecisionType = when (this) {
    UserInteraction.ACCEPT_ALL -> DecisionType.ACCEPT_ALL
    UserInteraction.DENY_ALL -> DecisionType.DENY_ALL
    UserInteraction.GRANULAR -> DecisionType.GRANULAR
    UserInteraction.NO_INTERACTION -> DecisionType.NO_INTERACTION
}
