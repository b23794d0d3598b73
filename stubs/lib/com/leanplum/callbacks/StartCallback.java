// Replacement for the Leanplum Android SDK 7.x StartCallback (com.leanplum:leanplum-core), whose used
// API no registry serves: told when Leanplum.start has run.
package com.leanplum.callbacks;

public abstract class StartCallback {
    public abstract void onResponse(boolean success);
}
