// Stand-in for the consent SDK's image (not served), in the two forms its first-commit copies build
// (UCHeaderViewModelImpl, UsercentricsPredefinedUI); UsercentricsUISettings holds the custom logo.
package com.usercentrics.sdk

import android.graphics.drawable.Drawable

sealed class UsercentricsImage {
    class ImageUrl(val url: String) : UsercentricsImage()
    class ImageDrawable(val drawable: Drawable) : UsercentricsImage()
}
