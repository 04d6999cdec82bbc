/*
 * Base class for a kiosk module bound to an Application. Subclasses supply its name, launcher
 * fragment class, license notices and properties, and may override onInit and onAttach, which do
 * nothing here. As lifecycle callbacks it only keeps currentActivity pointing at the most recently
 * started activity that has not yet stopped. loadNotices is a static helper that parses a notices
 * XML raw resource.
 */
package com.raltalor.purple.android.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KioskModule implements Application.ActivityLifecycleCallbacks
{
    private static final Logger LOG = LoggerFactory.getLogger(KioskModule.class);

    protected final Application application;

    /**
     * Set when an activity starts; null before any start and after the tracked activity stops.
     */
    protected Activity currentActivity;

    protected KioskModule(final Application application)
    {
        this.application = application;
    }

    /**
     * Any failure opening or parsing the resource is logged and turned into an empty list instead
     * of an exception; try-with-resources closes the stream either way.
     */
    public static List<Notice> loadNotices(Resources resources, int resId)
    {
        try (InputStream licenseInput = resources.openRawResource(resId))
        {
            return NoticesXmlParser.parse(licenseInput).getNotices();
        }
        catch (final Exception e)
        {
            LOG.error("Error loading notices: {}", e, e);
        }
        return Collections.emptyList();
    }

    public void onInit()
    {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Clearing only on a match matters because the next activity starts before the previous
        // one stops; clearing every time would drop the activity that just started.
        if (currentActivity == activity)
        {
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    public abstract String getName();

    public abstract Class<? extends PresenterFragment> getLauncherClass();

    public abstract Collection<Notice> getNotices();

    public abstract Map<String, String> getProperties();

    public void onAttach(Application application)
    {
    }
}
