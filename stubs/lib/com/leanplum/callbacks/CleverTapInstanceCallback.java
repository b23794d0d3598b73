// Replacement for the Leanplum Android SDK 7.x CleverTapInstanceCallback (com.leanplum:leanplum-core),
// whose used API no registry serves: would be handed the CleverTap instance that Leanplum sets up.
package com.leanplum.callbacks;

import com.clevertap.android.sdk.CleverTapAPI;

public interface CleverTapInstanceCallback {
    void onInstance(CleverTapAPI cleverTapInstance);
}
