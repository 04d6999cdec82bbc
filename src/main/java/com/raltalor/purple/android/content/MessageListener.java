package com.raltalor.purple.android.content;

/**
 * A simple interface for an object to listen for message strings.
 */
public interface MessageListener {

    /**
     * Called when a message from content is received.
     *
     * @param message the message
     */
    void onMessage(String message);

}
