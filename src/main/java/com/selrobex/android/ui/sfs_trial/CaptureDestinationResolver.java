/*
 * Maps three flags to one of two capture destinations.
 */
package com.selrobex.android.ui.sfs_trial;

/**
 * Picks the destination of the camera/scan entry point.
 */
public final class CaptureDestinationResolver {
    public static final CaptureDestinationResolver INSTANCE = new CaptureDestinationResolver();

    private CaptureDestinationResolver() {
    }

    public final CaptureDestination resolve(boolean isSmartPath, boolean isActiveTrial, boolean isPremium) {
        // isPremium decides on its own when true. Otherwise only isSmartPath true with
        // isActiveTrial false reaches ComposeSmartScan, so resolve(true, true, false) returns
        // LegacyDisplay.
        if (isPremium) {
            return CaptureDestination.ComposeSmartScan;
        }
        if (isSmartPath && !isActiveTrial) {
            return CaptureDestination.ComposeSmartScan;
        }
        return CaptureDestination.LegacyDisplay;
    }
}
