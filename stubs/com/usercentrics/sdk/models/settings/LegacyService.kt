// Stand-in for the consent SDK's service model (not served); the first-commit copies LegacyCategory
// and EssentialServices hold lists of it, ServicesMapper picks services by id and sorts them by name.
package com.usercentrics.sdk.models.settings

class LegacyService(val id: String, val name: String)
