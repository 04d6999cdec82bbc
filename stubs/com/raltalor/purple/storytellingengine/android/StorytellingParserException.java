// Stand-in for the storytelling engine (a page renderer no registry serves): the error raised when a
// page document cannot be read.
package com.raltalor.purple.storytellingengine.android;

import java.io.IOException;

public class StorytellingParserException extends IOException {

    public StorytellingParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
