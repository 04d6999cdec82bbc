/*
 * Creates the app's KioskBase by reflection. The string from AppConfig2.getWebUrl is used as a
 * fully qualified class name, loaded through the Application's class loader, checked to be a
 * KioskBase subclass and built with its public constructor taking an Application. The time this
 * takes in milliseconds is logged.
 */
package com.raltalor.purple.android.catalog;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.kiosk.KioskBase;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskModuleLoader implements KioskModuleProvider
{
    private static final Logger LOG = LoggerFactory.getLogger(KioskModuleLoader.class);
    private final AppConfig2 appConfig;
    private final Application application;

    public KioskModuleLoader(final Application application, final AppConfig2 appConfig)
    {
        this.application = application;
        this.appConfig = appConfig;
    }

    /**
     * Every call loads and constructs a new instance; nothing is cached here.
     */
    @Override
    public KioskBase getKioskModule()
    {
        String kioskContext = this.appConfig.getWebUrl();
        try
        {
            long time = System.currentTimeMillis();
            // asSubclass throws ClassCastException when the loaded class is not a KioskBase, and
            // getConstructor throws when there is no public constructor taking exactly an
            // Application.
            final Class<? extends KioskBase> kioskClass = application.getClassLoader().loadClass(kioskContext).asSubclass(KioskBase.class);
            final Constructor<? extends KioskBase> constructor = kioskClass.getConstructor(Application.class);
            final KioskBase kiosk = constructor.newInstance(application);

            LOG.warn("Created kiosk module: {} with versions: {} in {}ms", kiosk.getKioskUrl(), kiosk.getKioskParameters(), System.currentTimeMillis() - time);
            return kiosk;
        }
        catch (final Exception e)
        {
            LOG.warn("Failed to load kiosk context {}: ", kioskContext, e);
            throw new RuntimeException(e);
        }
    }
}
