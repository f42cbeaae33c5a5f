/*
 * Adapts LanguageService to LanguageResolver: it loads the language, then pairs the service's
 * selected language with its location. Any Exception becomes a failed Result, including a null
 * from either getter.
 */
package language

import model.LocationAwareResult
import service.LanguageService

internal class LanguageFacade(
    private val languageService: LanguageService
) : LanguageResolver {
    override suspend fun resolveLanguage(
        settingsId: String,
        controllerId: String,
        appLanguage: String
    ): Result<LocationAwareResult<String>> = try {
        languageService.loadLanguage(settingsId, controllerId, appLanguage)
        // Both getters are read only after loadLanguage returns.
        Result.success(
            LocationAwareResult(languageService.selectedLanguage()!!, languageService.location()!!)
        )
    } catch (exception: Exception) {
        Result.failure(exception)
    }
}
