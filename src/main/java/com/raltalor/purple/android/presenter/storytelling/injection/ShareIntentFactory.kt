package com.raltalor.purple.android.presenter.storytelling.injection

import android.app.Activity
import android.content.Intent
import androidx.core.app.ShareCompat
import com.raltalor.purple.android.resourceids.StringIds

/**
 * Helper class to create an Intent for the share action.
 */
object ShareIntentFactory {

    /**
     * Creates a [Intent] for the given `sharingText`.
     *
     * @return the corresponding [Intent]
     */
    fun createShareIntent(
        sharingText: String,
        activity: Activity
    ): Intent {
        // Builds a plain-text share wrapped in a chooser with its own title.
        val builder = ShareCompat.IntentBuilder.from(activity)
        builder.setSubject(activity.getString(StringIds.share_subject))
        builder.setText(sharingText)
        builder.setChooserTitle(StringIds.share_chooser_title)
        // The MIME type is plain text because the payload is only a string.
        builder.setType("text/plain");
        return builder.createChooserIntent()
    }
}
