/*
 * Builds an IssueOpenViewModel from a KioskContentSource and the OpenContentParams, each pulled
 * from its own Provider when get() runs. Each get() constructs a new view model;
 * StorytellingComponentImpl wraps this factory in DoubleCheck, so within one activity-level
 * component only the first call builds one.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.ContentOpenHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenHandlerProvider implements Factory<IssueOpenViewModel> {

    private final Provider<KioskContentSource> contentSourceProvider;

    private final Provider<ContentOpenHandler.OpenContentParams> openParamsProvider;

    public OpenHandlerProvider(Provider<KioskContentSource> contentSourceProvider, Provider<ContentOpenHandler.OpenContentParams> openParamsProvider) {
        this.contentSourceProvider = contentSourceProvider;
        this.openParamsProvider = openParamsProvider;
    }

    @Override
    public IssueOpenViewModel get() {
        return newOpenHandler(contentSourceProvider.get(), openParamsProvider.get());
    }

    public static OpenHandlerProvider create(Provider<KioskContentSource> contentSourceProvider, Provider<ContentOpenHandler.OpenContentParams> openParamsProvider) {
        return new OpenHandlerProvider(contentSourceProvider, openParamsProvider);
    }

    /**
     * Takes dependencies that are already resolved, so it does no Provider lookups and simply
     * passes both values to the constructor.
     */
    public static IssueOpenViewModel newOpenHandler(KioskContentSource contentSource, ContentOpenHandler.OpenContentParams openParams) {
        return new IssueOpenViewModel(contentSource, openParams);
    }

}
