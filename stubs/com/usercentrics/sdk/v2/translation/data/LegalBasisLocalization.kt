// Stand-in for the consent SDK's legal-basis translations (not served); the first-commit copy
// legal.translations.LegalBasisTranslationSource returns it.
package com.usercentrics.sdk.v2.translation.data

/**
 * Memberless here, unlike the SDK's class.
 */
class LegalBasisLocalization
