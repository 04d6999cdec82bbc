package com.raltalor.purple.android.feedback

import org.json.JSONObject

data class FeedbackEmailConfig(
    val recipients: FeedbackEmailRecipients
) {

    companion object ConfigCompanion {

        private const val recipientsKey = "recipients"

        /**
         * Throws if json is not a valid object; a missing "recipients" key passes null on to
         * FeedbackEmailRecipients.fromJson.
         */
        fun fromJson(json: String): FeedbackEmailConfig {
            val root = JSONObject(json)
            val recipients = root.optJSONObject(recipientsKey)
            return FeedbackEmailConfig(
                recipients = FeedbackEmailRecipients.fromJson(
                    recipients
                )
            )
        }
    }
}
