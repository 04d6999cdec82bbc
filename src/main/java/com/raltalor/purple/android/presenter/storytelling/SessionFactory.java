/*
 * Hands Dagger the AppComponent held by a PresenterContextAccessor. Each get() asks the accessor
 * again. provideSession throws through Dagger's checkNotNullFromProvides when the accessor returns
 * null, so no null reaches injected code.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.listeners.AppComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory implements Factory<AppComponent> {

    public static SessionFactory create(PresenterContextAccessor component) {
        return new SessionFactory(component);
    }

    public static AppComponent provideSession(PresenterContextAccessor component) {
        AppComponent session = component.getPresenterContext();
        Preconditions.checkNotNullFromProvides(session);
        return session;
    }

    private final PresenterContextAccessor component;

    public SessionFactory(PresenterContextAccessor component) {
        this.component = component;
    }

    @Override
    public AppComponent get() {
        return provideSession(component);
    }
}
