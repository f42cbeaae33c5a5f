/*
 * Resolves a language and its location for the given settings, controller and app language.
 */
package language

import model.LocationAwareResult

interface LanguageResolver {
    suspend fun resolveLanguage(
        settingsId: String,
        controllerId: String,
        appLanguage: String
    ): Result<LocationAwareResult<String>>
}
