/*
 * TrackingServiceImpl parks Event values in one queue before its config loads and later dispatches
 * them by their concrete type.
 */
package com.raltalor.purple.android.tracking;

import java.util.Map;

/**
 * A tracked event: its key, which the tracking config looks events up by, and its parameters.
 */
public interface Event {

    String getEventKey();

    Map<String, String> getOptionalParameters();
}
