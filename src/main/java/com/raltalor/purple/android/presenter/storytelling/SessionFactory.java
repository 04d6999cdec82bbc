package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.listeners.AppComponent;

import h.b.d;
import h.b.g_2;

/**
 * Provider that exposes the presenter context taken from the accessor.
 */
public final class SessionFactory implements d<AppComponent> {

    public static SessionFactory create(PresenterContextAccessor component) {
        return new SessionFactory(component);
    }

    public static AppComponent provideSession(PresenterContextAccessor component) {
        AppComponent session = component.getPresenterContext();
        // The call on g_2 receives the context before it is returned.
        g_2.e(session);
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
