/*
 * Defines lookup of a consent disclosure by service id; the result may be null.
 */
package app.consent.lookup

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject

interface DisclosureLookup {

    fun findDisclosure(serviceId: String): ConsentDisclosureObject?
}
