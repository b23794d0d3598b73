// Replacement for the Leanplum Android SDK 7.x content update callback (com.leanplum:leanplum-core),
// whose used API no registry serves: told when Leanplum.forceContentUpdate has completed.
package com.leanplum.callbacks;

public interface ForceContentUpdateCallback {
    void onContentUpdated(boolean success);
}
