/*
 * Changes the language remotely for the current settings id, then sends it to the SDK.
 */
package consent.bridge

import remote.ConsentApi

internal suspend fun changeLanguageCoroutine(
    api: ConsentApi,
    sdkImpl: SdkImpl,
    language: String
): Result<Unit> {
    val settingsId = sdkImpl.settingsId()
    // A remote failure throws here instead of becoming a failed Result, and sendLanguage is then
    // skipped.
    api.changeLanguage(settingsId, language).getOrThrow()
    return sdkImpl.sendLanguage(language)
}
