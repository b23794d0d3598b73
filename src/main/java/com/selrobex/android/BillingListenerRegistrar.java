/*
 * Lets a caller hand over one BillingListener; the implementer decides its use.
 */
package com.selrobex.android;

public interface BillingListenerRegistrar {
    void setBillingListener(BillingListener listener);
}
