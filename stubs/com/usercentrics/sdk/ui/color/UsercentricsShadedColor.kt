// Stand-in for the consent SDK's shade set of a colour (not served); the first-commit copy ColorsMachine
// returns it.
package com.usercentrics.sdk.ui.color

class UsercentricsShadedColor
