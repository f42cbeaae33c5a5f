// Stand-in for the consent SDK's button view (not served); the first-commit copy UCButtonTheme styles it.
package com.usercentrics.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class UCButton(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
