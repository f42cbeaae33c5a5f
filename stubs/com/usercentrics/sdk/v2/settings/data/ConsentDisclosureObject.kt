// Stand-in for the consent SDK's device-storage disclosure (not served); the first-commit copy
// app.consent.lookup.DisclosureLookup returns it.
package com.usercentrics.sdk.v2.settings.data

/**
 * Memberless here, unlike the SDK's class.
 */
class ConsentDisclosureObject
