package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Base Intent processor class.
 * Should be used for proper handling service requests for background execution.
 */
public abstract class BaseIntentHandler {

    public final static int SUCCESS_RESPONSE = 0;
    public final static int FAILURE_RESPONSE = 1;

    private ResultReceiver callback;
    private long serviceListenerId;

    /**
     * Entry point of service request processing.
     * Initialize instance variables (service listener id and result receiver) and invoke
     * doExecute method to start time consuming execution and perform result processing.
     * @param intent
     * @param context
     * @param callback
     */
    public final void execute(Intent intent, Context context, ResultReceiver callback) {
        // Stored before doExecute so that sendResult, called from inside it, can reach the caller
        // and tag the reply.
        this.callback = callback;
        // -1 when the request carries no listener id.
        this.serviceListenerId = intent.getLongExtra("listener_id", -1L);
        doExecute(intent, context, callback);
    }

    /**
     * Point of time consuming processing.
     * @param intent
     * @param context
     * @param callback
     */
    public abstract void doExecute(Intent intent, Context context, ResultReceiver callback);

    /**
     * Sends result of service request execution to callback function registered with this execution.
     * @param resultCode SUCCESS or FAILURE response
     * @param data Bundle object (may contain data objects - restored on receiving side)
     */
    protected void sendResult(int resultCode, Bundle data) {
        // With no callback the result is dropped.
        if (callback != null) {
            // Bundle.EMPTY is shared across the process and must not be written to, so a fresh
            // Bundle takes its place.
            if (data == null || data == Bundle.EMPTY) { // handle possible fallback of EMPTY Bundle
                data = new Bundle();
            }
            // Every reply carries the listener id, so the receiver can route it to the
            // ServiceCallbackListener with that id.
            data.putLong("listener_id", serviceListenerId);
            callback.send(resultCode, data);
        }
    }
}
