// Stand-in for the measurement library's public API (de.daltalix.lib, not served): privacy settings.
package de.daltalix.lib

enum class IOLSessionPrivacySetting { ACK, LIN, PIO }
