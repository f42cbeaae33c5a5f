/*
 * Launches UsercentricsActivity for a result. Settings travel through the activity's static
 * companion field rather than the intent, and a successful result is mapped back into a consent
 * response.
 */
package com.usercentrics.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.usercentrics.sdk.ui.activity.UserResponseParcelable

class UsercentricsActivityContract : ActivityResultContract<UsercentricsUISettings, UsercentricsConsentUserResponse?>() {

    override fun createIntent(context: Context, input: UsercentricsUISettings): Intent {

        val intent = Intent(context, UsercentricsActivity::class.java)
        UsercentricsActivity.settings = input
        return intent
    }

    override fun parseResult(resultCode: Int, result: Intent?): UsercentricsConsentUserResponse? {

        // RESULT_ERROR, cancellation or any other non-OK code yields null.
        if (resultCode != Activity.RESULT_OK) return null

        return result
            ?.getParcelableExtra<UserResponseParcelable?>(UsercentricsActivity.SUCCESS_FEEDBACK_KEY)
            ?.map()
    }
}
