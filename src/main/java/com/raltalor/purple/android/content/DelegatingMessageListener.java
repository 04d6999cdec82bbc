package com.raltalor.purple.android.content;

/**
 * A simple interface for an object to store a {@link MessageListener} and distribute all events
 * to this listener.
 */
public interface DelegatingMessageListener extends MessageListener {

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    void setListener(MessageListener listener);

}
