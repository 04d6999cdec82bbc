package com.raltalor.purple.android.feedback

import org.json.JSONObject

/**
 * All defined recipients of a feedback email.
 *
 * @param to Primary addressed
 * @param cc Secondary addressed
 * @param bcc Recipients which are not visible by the other recipients
 */
data class FeedbackEmailRecipients(
    val to: List<String> = emptyList(),
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList(),
) {
    companion object {
        /**
         * Create a [FeedbackEmailRecipients] from a JSON object.
         *
         * @param json JSON object
         * @return [FeedbackEmailRecipients]
         */
        fun fromJson(json: JSONObject?): FeedbackEmailRecipients {
            // A null object, a missing key or a non-array value all give an empty list rather than
            // an error; a non-string element inside the array still throws.
            val to = json?.optJSONArray("to")?.asSequence()?.toList() ?: emptyList()
            val cc = json?.optJSONArray("cc")?.asSequence()?.toList() ?: emptyList()
            val bcc = json?.optJSONArray("bcc")?.asSequence()?.toList() ?: emptyList()

            return FeedbackEmailRecipients(
                to = to,
                cc = cc,
                bcc = bcc
            )
        }
    }
}
