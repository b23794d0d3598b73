// Replacement for the Iterable Android SDK's IterableUrlHandler (com.iterable:iterableapi), which no
// registry serves: asked to open a link clicked in a message; true when the app opened it. No
// message arrives here.
package com.iterable.iterableapi;

import android.net.Uri;

public interface IterableUrlHandler {
    boolean handleIterableURL(Uri uri, IterableActionContext actionContext);
}
