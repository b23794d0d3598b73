// Replacement for the Iterable Android SDK's IterableActionSource (com.iterable:iterableapi), which no
// registry serves: the kinds of message that a clicked link may come from.
package com.iterable.iterableapi;

public enum IterableActionSource {
    IN_APP,
    EMBEDDED
}
