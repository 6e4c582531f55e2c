/*
 * Callback through which a finished Google sign-in delivers the fetched profile, or null.
 */
package com.velrito.common.efunfunsdk.google;

public interface GoogleAuthCallback {
    void authResult(GoogleProfileVO profile);
}
