/*
 * A suspending source that returns the LegalBasisLocalization for a given language code.
 */
package legal.translations

import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

interface LegalBasisTranslationSource {

    suspend fun fetchLegalBasisLocalization(languageCode: String): LegalBasisLocalization
}
