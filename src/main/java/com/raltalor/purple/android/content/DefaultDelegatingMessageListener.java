/*
 * Forwards each message to the one listener set last, if there is one.
 */
package com.raltalor.purple.android.content;

/**
 * The default implementation {@link DelegatingMessageListener}
 */
public class DefaultDelegatingMessageListener implements DelegatingMessageListener {

    private MessageListener listener;

    @Override
    public void onMessage(final String message) {
        // Messages that arrive while no listener is set are dropped, not queued.
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void setListener(final MessageListener listener) {
        this.listener = listener;
    }

}
