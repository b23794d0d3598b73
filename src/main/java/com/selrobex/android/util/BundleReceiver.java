/*
 * Defines one callback through which an implementer is handed an Android Bundle.
 */
package com.selrobex.android.util;

import android.os.Bundle;

public interface BundleReceiver {
    void onBundleReceived(Bundle data);
}
