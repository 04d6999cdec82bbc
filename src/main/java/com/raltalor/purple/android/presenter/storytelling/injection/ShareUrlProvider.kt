package com.raltalor.purple.android.presenter.storytelling.injection

import com.raltalor.purple.android.commons.bundle.SharingProperties
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.config.ReleaseMode
import com.raltalor.purple.android.kiosk.purple.model.getIssueIdFromContentId

class ShareUrlProvider(
    private val configurationManager: AppInfo
) {

    /**
     * Returns null when there is no sharing config or share text; otherwise every "{issueUrl}" in
     * the share text is replaced by the built URL.
     */
    fun getIssueShareUrl(contentId: String): String? {
        val appConfig = configurationManager.getSettings()
        val sharingConfig = appConfig?.sharingConfig
        val template = appConfig?.issueUrlTemplate
        val builder = ShareUrlBuilder.create(template)
        builder.withAppId(configurationManager.appId)
        // The template gets the issue id of the content id, as the page template does.
        builder.withIssueId(getIssueIdFromContentId(contentId))
        // PREVIEW renders as "true" only in test release mode, otherwise "false".
        builder.withPreview(configurationManager.releaseMode == ReleaseMode.TEST)
        val issueUrl = builder.build()
        return sharingConfig?.shareContentText?.replace("\\{issueUrl\\}".toRegex(), issueUrl)
    }

    /**
     * Returns the text to be shared. It uses the `externalUrl` of the sharing properties if set.
     * Otherwise it builds a url based on configurationManager.
     */
    fun getShareText(
        pageId: String,
        pageAlias: String?,
        sharingProperties: SharingProperties?,
        issueId: String
    ) = buildShareText(
        pageId,
        pageAlias,
        sharingProperties?.text,
        sharingProperties?.externalUrl,
        issueId
    )

    fun buildShareText(
        pageId: String,
        pageAlias: String?,
        sharingText: String?,
        externalUrl: String?,
        issueId: String
    ): String {

        var shareUrl = externalUrl

        // An empty external URL counts as unset, so the configured page template is used.
        if (shareUrl.isNullOrEmpty()) {
            val appConfig = configurationManager.getSettings()
            val template = appConfig?.issuePageUrlTemplate
            // If pageAlias is empty or null then use pageId instead
            val pageAliasOrId = if (!pageAlias.isNullOrEmpty()) pageAlias else pageId
            val builder = ShareUrlBuilder.create(template)
            builder.withAppId(configurationManager.appId)
            builder.withIssueId(issueId)
            builder.withPreview(configurationManager.releaseMode == ReleaseMode.TEST)
            builder.withPageAlias(pageAliasOrId)
            shareUrl = builder.build()
        }

        if (sharingText != null) {
            shareUrl = String.format("%s %s", sharingText, shareUrl)
        }

        return shareUrl
    }

    companion object : mu.KLogging()
}
