/*
 * Shows a Compose settings web page, with navigation shown, whose title resource and URL come from
 * the launching intent, and finishes the activity when the page's callback fires.
 */
package de.telbevex.android.app2.view.common

import android.os.Bundle
import androidx.activity.compose.setContent
import app.settings.SettingsWebPage
import theme.AMSTheme

class WebActivity : LocationActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleResId = intent.getIntExtra("title", 0)
        // A missing "url" extra makes this cast throw; a missing "title" falls back to 0.
        val url = intent.getStringExtra("url") as String

        setContent {
            AMSTheme {
                SettingsWebPage(
                    titleRes = titleResId,
                    urlToLoad = url,
                    showNavigation = true
                ) { finish() }
            }
        }
    }
}
