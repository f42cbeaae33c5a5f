// Stand-in for the consent SDK's shade set of a colour (not served); the first-commit copy ColorsMachine
// returns it, MainColorsMachine builds it from the base colour and its 80, 16 and 2 per cent shades.
package com.usercentrics.sdk.ui.color

class UsercentricsShadedColor(val color100: String, val color80: String, val color16: String, val color2: String)
