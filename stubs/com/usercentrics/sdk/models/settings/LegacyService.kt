// Stand-in for the consent SDK's service model (not served); the first-commit copies LegacyCategory
// and EssentialServices hold lists of it.
package com.usercentrics.sdk.models.settings

class LegacyService
