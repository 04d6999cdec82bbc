/*
 * Static setters, each writing one field of PurplePresenterActivity; since those fields are
 * lateinit, each setter must run before the activity reads its field.
 */
package com.raltalor.purple.android.ui.content;

import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.presentation.ContentPresenter;

/**
 * Writes the presenter screen's own fields; the base activity's fields have their own injectors.
 */
public final class PurplePresenterActivity_MembersInjector {

    private PurplePresenterActivity_MembersInjector() {
    }

    public static void injectContentPresenter(PurplePresenterActivity instance, ContentPresenter contentPresenter) {
        instance.contentPresenter = contentPresenter;
    }

    public static void injectModuleRegistry(PurplePresenterActivity instance, ModuleRegistry moduleRegistry) {
        instance.moduleRegistry = moduleRegistry;
    }

    /**
     * The DelegatingMessageListener goes into the contentManager field, whatever the method name
     * says; the value is stored without a check.
     */
    public static void injectContentCache(PurplePresenterActivity instance, DelegatingMessageListener contentManager) {
        instance.contentManager = contentManager;
    }
}
