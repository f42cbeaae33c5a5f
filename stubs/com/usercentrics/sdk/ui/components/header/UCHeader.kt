// Stand-in for the consent SDK's layer header view (not served); the first-commit copies of its view
// getters (TitleGetter, LogoGetter, StubViewGetter, ...) look its parts up by id (res/values/ids_consent_sdk.xml),
// some inside the view that its stub inflates. It inflates no layout of its own: nothing builds a header here.
package com.usercentrics.sdk.ui.components.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class UCHeader(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val inflatedStubView: View by lazy { StubViewGetter(this).invoke().inflate() }
}
