/*
 * Base for tracking plugins that turns each tracker on or off as consent changes, with template
 * and license-notice helpers for subclasses. onConsentUpdated calls the subclass's enable or
 * disable and records the outcome through setEnabled, which isEnabled then reports.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import com.google.common.base.Strings
import com.raltalor.purple.android.consent.ConsentStatus
import com.samskivert.mustache.Mustache
import de.psdev.licensesdialog.NoticesXmlParser
import de.psdev.licensesdialog.model.Notice
import mu.KLogging

abstract class BaseTrackingService(
    protected val trackingServiceContext: TrackingServiceContext
) : TrackingPlugin {
    private var enabled: Boolean = false

    protected val application: Application = trackingServiceContext.application

    override fun handleDeepLink(uri: Uri) {
        // no-op
    }

    /**
     * Null or blank templates come back unchanged; otherwise keys are upper-cased before
     * rendering, so {{PAGE_ID}} matches a key given as page_id, and null or missing values render
     * as empty text.
     */
    protected fun applyTemplate(template: String?, optionalParameters: Map<String, String>): String? {
        if (template.isNullOrBlank()) {
            return template
        }
        val mustache = Mustache.compiler()
            .nullValue("")
            .defaultValue("")
        return mustache.compile(Strings.nullToEmpty(template).trim())
            .execute(optionalParameters.mapKeys { (key, _) ->
                key.uppercase()
            })
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Any failure opening or parsing the resource is logged and yields an empty list.
     */
    protected fun loadNoticesFromResource(resources: Resources, resource: Int): List<Notice> {
        try {
            return resources.openRawResource(resource).use {
                NoticesXmlParser.parse(it).notices
            }
        } catch (e: Exception) {
            logger.warn(e) { "Error loading notices: ${e.message}" }
        }
        return emptyList()
    }

    override fun onConsentUpdated(consentStatus: ConsentStatus) {
        logger.debug { "onConsentUpdated to $consentStatus for ${javaClass.simpleName}" }
        // Statuses other than GRANTED and NOT_GRANTED leave the tracker as it is.
        when (consentStatus) {
            ConsentStatus.GRANTED -> {
                // Repeated GRANTED updates do nothing once enabled; if enable() throws, the flag
                // stays false so the next GRANTED update tries again.
                if (!isEnabled()) {
                    try {
                        enable()
                        setEnabled(true)
                    } catch (e: Exception) {
                        logger.error(e) { "Error enabling tracker '${name}': ${e.message}" }
                    }
                }
            }
            ConsentStatus.NOT_GRANTED -> {
                if (isEnabled()) {
                    try {
                        disable()
                    } catch (e: Exception) {
                        logger.error(e) { "Error disabling tracker '${name}': ${e.message}" }
                    } finally {
                        // In finally, so a throwing disable() still leaves the tracker marked
                        // disabled and a later GRANTED update calls enable() again.
                        setEnabled(false)
                    }
                }
            }
            else -> {}
        }
    }

    protected open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    abstract fun enable()
    abstract fun disable()

    companion object : KLogging()
}
