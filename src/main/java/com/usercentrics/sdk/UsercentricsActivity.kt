/*
 * Hosts the predefined consent view as a full-screen activity. It reads its settings from a
 * companion field that is set before launch and loads the view in onCreate. It then finishes with
 * RESULT_OK plus a parcelled response, or with RESULT_ERROR. Back presses go to the view first.
 */
package com.usercentrics.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.usercentrics.sdk.ui.activity.UserResponseParcelable

class UsercentricsActivity : FragmentActivity() {

    /**
     * Lazy, so the view is built on first access once the activity exists, using whatever settings
     * the companion holds at that moment.
     */
    private val predefinedUI = lazy { UsercentricsPredefinedUI(this, settings) }
    fun getPredefinedUI() = predefinedUI.value

    /**
     * runCatching swallows any exception, e.g. requestFeature throwing after content exists, so
     * onCreate carries on.
     */
    fun hideActionBar() = runCatching {

        window.requestFeature(Window.FEATURE_ACTION_BAR)
        actionBar?.hide()
    }

    override fun onBackPressed() {
        // Default back handling runs only when the view reports that it did not consume the press.
        if (!getPredefinedUI().onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideActionBar()
        setContentView(getPredefinedUI())
        // On a null response the error result is set and the activity finishes.
        getPredefinedUI().load { response ->

            if (response == null) {
                setResult(RESULT_ERROR, Intent())
                finish()
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(SUCCESS_FEEDBACK_KEY, UserResponseParcelable.from(response)))
                finish()
            }
        }
    }

    companion object {

        const val SUCCESS_FEEDBACK_KEY = "feedback"
        const val RESULT_ERROR = 100

        /**
         * Static and shared by every instance; UsercentricsActivityContract.createIntent writes it
         * before launch.
         */
        internal var settings: UsercentricsUISettings? = null
    }

}
