// Plain stand-in for Sourcepoint's GDPR consent library (not served here): its error type.
package com.sourcepoint.gdpr_cmplibrary;

/** An error the consent library reports through its error callback. */
public class ConsentLibException extends Exception {

    public ConsentLibException(String message) {
        super(message);
    }

    /** The consent service could not be reached. */
    public static class NoInternetConnectionException extends ConsentLibException {
        public NoInternetConnectionException() {
            super("No internet connection");
        }
    }
}
