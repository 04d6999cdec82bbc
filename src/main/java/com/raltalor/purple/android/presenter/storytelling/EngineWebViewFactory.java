/*
 * Assembles the storytelling engine's EngineConfig. It pulls the Application, the
 * FontResourceStore, the Resources, the KioskBase and the IssuePagerFragment from their providers
 * and passes them, with the StorytellingModule, to createStorytellingWebView. That method
 * registers the JavaScript interfaces, scaling config and request delegates, so this factory only
 * gathers inputs. Each get() call resolves every provider afresh and builds a new config.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EngineWebViewFactory implements Factory<EngineConfig> {
    private final StorytellingModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<FontResourceStore> engineProvider;

    private final Provider<Resources> resourcesProvider;

    private final Provider<KioskBase> kioskContextProvider;

    /**
     * The fragment is handed on to the bookmark, issue and issue-pager interfaces that
     * createStorytellingWebView registers.
     */
    private final Provider<IssuePagerFragment> readerProvider;

    public EngineWebViewFactory(StorytellingModule module,
                                Provider<Application> applicationProvider,
                                Provider<FontResourceStore> engineProvider,
                                Provider<Resources> resourcesProvider,
                                Provider<KioskBase> kioskContextProvider,
                                Provider<IssuePagerFragment> readerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.engineProvider = engineProvider;
        this.resourcesProvider = resourcesProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.readerProvider = readerProvider;
    }

    public static EngineWebViewFactory create(StorytellingModule module,
                                              Provider<Application> applicationProvider,
                                              Provider<FontResourceStore> engineProvider,
                                              Provider<Resources> resourcesProvider,
                                              Provider<KioskBase> kioskContextProvider,
                                              Provider<IssuePagerFragment> readerProvider) {
        return new EngineWebViewFactory(module, applicationProvider, engineProvider, resourcesProvider, kioskContextProvider, readerProvider);
    }

    /**
     * Arguments are passed in the order createStorytellingWebView declares them: contentShareUrl
     * carries the Resources, publicationId the KioskBase and isForActonBar the IssuePagerFragment.
     */
    public static EngineConfig provideWebView(StorytellingModule instance,
                                              Application context,
                                              FontResourceStore content,
                                              Resources contentShareUrl,
                                              KioskBase publicationId,
                                              IssuePagerFragment isForActonBar) {
        // A null EngineConfig from the module is rejected here with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.createStorytellingWebView(context, content, contentShareUrl, publicationId, isForActonBar));
    }

    @Override
    public EngineConfig get() {
        // Java evaluates arguments left to right, so the providers run in this order: the
        // Application is fetched before the FontResourceStore chain and the other inputs.
        return provideWebView(module, applicationProvider.get(), engineProvider.get(), resourcesProvider.get(), kioskContextProvider.get(), readerProvider.get());
    }
}
