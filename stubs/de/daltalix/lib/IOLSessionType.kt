// Stand-in for the measurement library's public API (de.daltalix.lib, not served): session types.
package de.daltalix.lib

enum class IOLSessionType { SZM, OEWA }
