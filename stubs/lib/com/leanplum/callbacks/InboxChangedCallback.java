// Replacement for the Leanplum Android SDK 7.x InboxChangedCallback (com.leanplum:leanplum-core), whose
// used API no registry serves: told when an inbox message is read or removed.
package com.leanplum.callbacks;

public abstract class InboxChangedCallback {
    public abstract void inboxChanged();
}
