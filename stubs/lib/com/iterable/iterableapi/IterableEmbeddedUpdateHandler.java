// Replacement for the Iterable Android SDK's IterableEmbeddedUpdateHandler (com.iterable:iterableapi),
// which no registry serves: what waits for a placement's embedded messages. None arrive here.
package com.iterable.iterableapi;

public interface IterableEmbeddedUpdateHandler {
}
