// Replacement for the Iterable Android SDK's AuthFailure (com.iterable:iterableapi), which no registry
// serves: why the Iterable server refused a JWT.
package com.iterable.iterableapi;

public class AuthFailure {
    public final String failureReason;

    AuthFailure(String failureReason) {
        this.failureReason = failureReason;
    }
}
