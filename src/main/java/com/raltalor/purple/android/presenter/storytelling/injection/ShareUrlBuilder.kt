/*
 * Renders a Mustache URL template. The with methods store values in one shared map under fixed
 * keys and return the same builder for chaining, and build fills the template from that map.
 */
package com.raltalor.purple.android.presenter.storytelling.injection

import com.google.common.base.Strings.nullToEmpty
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template

class ShareUrlBuilder private constructor(urlTemplate: String?) {

    companion object {
        fun create(urlTemplate: String?) = ShareUrlBuilder(urlTemplate)
    }

    /**
     * A null template compiles as empty, and unset keys render as empty text rather than failing.
     */
    private val template: Template = Mustache.compiler().defaultValue("").nullValue("").compile(nullToEmpty(urlTemplate).trim())

    private val params = mutableMapOf<String, String>()

    fun withAppId(appId: String): ShareUrlBuilder {
        params["APP_ID"] = appId
        return this
    }

    fun withIssueId(issueId: String): ShareUrlBuilder {
        params["ISSUE_ID"] = issueId
        return this
    }

    fun withPageAlias(pageIdOrAlias: String): ShareUrlBuilder {
        params["PAGE_ALIAS_OR_ID"] = pageIdOrAlias
        return this
    }

    fun withPreview(preview: Boolean): ShareUrlBuilder {
        params["PREVIEW"] = preview.toString()
        return this
    }

    fun build(): String = template.execute(params)
}
