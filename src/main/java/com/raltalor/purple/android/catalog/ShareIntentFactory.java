/*
 * Builds the plain-text ACTION_SEND intent that shares the app, with the body text taken from the
 * sharing settings in AppConfig2 and the subject from a string resource.
 */
package com.raltalor.purple.android.catalog;

import android.content.Context;
import android.content.Intent;

import com.raltalor.purple.android.config.AppConfig;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.SharingConfig;
import com.raltalor.purple.android.resourceids.ResourceIds;
import com.raltalor.purple.android.intent.IntentProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareIntentFactory implements IntentProvider
{
    private static final Logger LOG = LoggerFactory.getLogger(ShareIntentFactory.class);
    private final Context context;
    private final AppConfig2 config;

    public ShareIntentFactory(Context context, AppConfig2 config)
    {
        this.context = context;
        this.config = config;
    }

    /**
     * Returns null after logging a warning when AppConfig2 has no settings, so callers must check
     * the result before starting an activity with it.
     */
    @Override
    public Intent createIntent()
    {
        AppConfig appConfig = config.getSettings();
        if (null != appConfig)
        {
            SharingConfig sharingConfig = appConfig.getSharingConfig();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // These keys are the values of Intent.EXTRA_TEXT and Intent.EXTRA_SUBJECT, which share
            // targets read as the body and the subject.
            shareIntent.putExtra("android.intent.extra.TEXT", sharingConfig.getShareAppText());
            shareIntent.putExtra("android.intent.extra.SUBJECT", context.getString(ResourceIds.StringIds.share_app_subject));
            return shareIntent;
        }
        LOG.warn("There is no app config");
        return null;
    }
}
