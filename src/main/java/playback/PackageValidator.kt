/*
 * Reads the allow-list from an XML resource once, in the constructor. Each caller check is then
 * answered from the in-memory set.
 */
package playback

import android.content.Context
import android.os.Process
import org.xmlpull.v1.XmlPullParser

/**
 * Decides which apps may browse the media service: this app itself, the system, and the packages
 * named in the given XML (<signing_certificate package="..."/> entries of allowed_media_browser_callers).
 */
class PackageValidator(context: Context, xmlResId: Int) {
    private val allowedPackages = HashSet<String>()

    init {
        val parser = context.resources.getXml(xmlResId)
        var event = parser.next()
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Any start tag with a package attribute counts, whatever the tag's name; tags
                // without one are skipped, and duplicates collapse in the set.
                parser.getAttributeValue(null, "package")?.let { allowedPackages.add(it) }
            }
            event = parser.next()
        }
        // This app's own package is always on the list.
        allowedPackages.add(context.packageName)
    }

    /**
     * A matching uid passes whatever package name is given; otherwise only the package's
     * membership decides.
     */
    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean =
        callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID || callingPackage in allowedPackages
}
