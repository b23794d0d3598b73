/*
 * Receives results sent to the fragment's receiver, such as from the energy dialog, and starts a
 * refresh for any code or data.
 */
package com.selrobex.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class CalendarHistoryResultReceiver extends ResultReceiver {

    final CalendarHistoryFragmentV2 fragment;

    CalendarHistoryResultReceiver(CalendarHistoryFragmentV2 fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData){
        // A new task is created for each result, because an AsyncTask instance can run only once.
        final CalendarHistoryRefreshTask task = new CalendarHistoryRefreshTask(this);
        task.execute();
    }
}
