/*
 * Turns a PackageBundle into the download URL for its package. The bundle's packageId is resolved
 * to a regular or preview catalog issue. A base URL is then taken from the bundle, or built from
 * the app configuration. The issue and base URL are passed to the IssueUriBuilder, which can add
 * authorization parameters, and the result is converted back to an HttpUrl.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.RequestFactory
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Resolves a package URL based on the passed packageBundle object.
 */
class PackageUrlResolver(
    private val catalogRepository: GraphQLCatalogRepository,
    private val kioskConfigurationManager: AppConfig,
    private val issueContentUrlBuilder: IssueUriBuilder
) : RequestFactory {

    override fun createRequest(packageBundle: PackageBundle): HttpUrl {
        val contentId = packageBundle.packageId
        // Both lookups use the normalized id. A missing issue fails the whole request with
        // IllegalArgumentException.
        val issue =
            catalogRepository.getIssueByIdNow(IssueIdHelper.normalizeIssueId(contentId))
                ?: catalogRepository.getPreviewIssueByIdNow(IssueIdHelper.normalizeIssueId(contentId))
                ?: throw IllegalArgumentException("No issue found for content id: $contentId")
        val packageUrl = packageBundle.url
        // A null or unparsable bundle URL falls back to baseUrl/packages/appId/bundleId/fileName.
        val urlBuilder = packageUrl?.let { packageUrl.toHttpUrlOrNull()?.newBuilder() }
            ?: kioskConfigurationManager.baseUrl.toHttpUrl()
                .newBuilder().apply {
                    addPathSegment("packages")
                    addPathSegment(kioskConfigurationManager.appId)
                    addPathSegment(packageBundle.id)
                    addPathSegment(packageBundle.fileName)
                }
        // toHttpUrl throws IllegalArgumentException if the built Uri is not a valid http or https
        // URL.
        return issueContentUrlBuilder.buildIssueUri(issue, urlBuilder.toString()).toString().toHttpUrl()
    }

}
