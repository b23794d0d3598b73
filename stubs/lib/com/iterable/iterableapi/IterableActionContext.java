// Replacement for the Iterable Android SDK's IterableActionContext (com.iterable:iterableapi), which
// no registry serves: where a clicked link came from.
package com.iterable.iterableapi;

public class IterableActionContext {
    public final IterableActionSource source;

    IterableActionContext(IterableActionSource source) {
        this.source = source;
    }
}
