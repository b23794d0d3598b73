/*
 * Moves a screen reset onto the UI thread: the background step does nothing, and completion resets
 * the fragment only while its UI can update.
 */
package com.selrobex.android.ui.fragments;

import android.os.AsyncTask;

class CalendarHistoryRefreshTask extends AsyncTask<Void, Void, Void> {

    final CalendarHistoryResultReceiver receiver;

    CalendarHistoryRefreshTask(CalendarHistoryResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void voids){
        if (receiver.fragment.canUpdateUI())
            receiver.fragment.resetScreenWithNewData();
    }

}
