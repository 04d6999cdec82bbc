// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar;

import java.io.IOException;

/**
 * Stand-in for the in-house XAR reader library: a failure reading an archive. The cause, when
 * there is one, is what went wrong underneath (an {@link HttpException}, a network error, ...).
 */
public class XarException extends IOException {

    public XarException(String message) {
        super(message);
    }

    public XarException(String message, Throwable cause) {
        super(message, cause);
    }
}
