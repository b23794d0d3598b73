// Replacement for the Leanplum Android SDK 7.x InboxSyncedCallback (com.leanplum:leanplum-core), whose
// used API no registry serves: told when an inbox download has completed.
package com.leanplum.callbacks;

public abstract class InboxSyncedCallback {
    public abstract void onForceContentUpdate(boolean success);
}
