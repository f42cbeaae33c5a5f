/*
 * Build flavors with string keys; fromKey resolves a key to its flavor.
 */
package app.common

enum class AppFlavor(val key: String) {
    BIELEFELD("bielefeld"),
    RADIOTEST("radiotest"),
    GUETERSLOH("guetersloh"),
    HERFORD("herford"),
    HOCHSTIFT("hochstift"),
    LIPPE("lippe"),
    WAF("waf"),
    WESTFALICA("westfalica");

    companion object {
        fun fromKey(flavor: String): AppFlavor {
            // The match is exact and case-sensitive; an unknown key throws NoSuchElementException.
            return values().first { it.key == flavor }
        }
    }
}
