package com.selrobex.android.service;

import android.content.Intent;
import android.os.Bundle;

/**
 * Represents callback object used
 * for handling results of processed service requests.
 */
public interface ServiceCallbackListener {
    // Identifies listener (internal utility value)
    public long getServiceListenerId();

    // Processes result of service request execution
    public void onServiceCallback(int requestType, Intent requestIntent, int resultCode, Bundle resultData);
}
