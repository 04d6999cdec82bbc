/*
 * Hands Dagger the TrackingListener held by a PresenterContextAccessor. Each get() asks the
 * accessor again. provideService throws through Dagger's checkNotNullFromProvides when the
 * accessor returns null, so no null reaches injected code.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.listeners.TrackingListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<TrackingListener> {

    public static ServiceFactory create(PresenterContextAccessor component) {
        return new ServiceFactory(component);
    }

    public static TrackingListener provideService(PresenterContextAccessor component) {
        TrackingListener service = component.getTrackingService();
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }

    private final PresenterContextAccessor component;

    public ServiceFactory(PresenterContextAccessor component) {
        this.component = component;
    }

    @Override
    public TrackingListener get() {
        return provideService(component);
    }
}
