/*
 * Checks off the UI thread whether a typed member name is taken, using Account.isDuplicateName.
 * onPostExecute turns the boolean into the fragment's available or duplicate indicator.
 * RegistrationFragment.checkName creates one of these tasks for each text change and cancels the
 * one before it.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.selrobex.android.domain.Account;
import com.selrobex.android.util.Logger;

class RegistrationFragment$NameCheckTask extends AsyncTask<Void, Void, Boolean> {
    final RegistrationFragment fragment;
    Context ctx;
    String name;

    public RegistrationFragment$NameCheckTask(RegistrationFragment fragment, Context ctx, String name2) {
        this.fragment = fragment;
        this.ctx = ctx;
        this.name = name2;
    }

    protected Boolean doInBackground(Void... params) {
        boolean bRet = true;
        try {
            // A null name or one under three characters counts as a duplicate without asking
            // Account, so "ab" shows the duplicate indicator.
            if (this.name == null || this.name.length() < 3) {
                bRet = true;
            } else {
                bRet = Account.isDuplicateName(this.ctx, this.name);
            }
            return Boolean.valueOf(bRet);
        } catch (Exception ex) {
            Logger.e("RegistrationFragment", "Name Check Exception", ex);
            // A failed check reports the name as a duplicate.
            return Boolean.valueOf(true);
        }
    }

    protected void onPostExecute(Boolean bRet) {
        try {
            // Nothing is drawn once the fragment can no longer update its views. Otherwise the
            // checking indicator is cleared and exactly one of available or duplicate is shown.
            if (fragment.canUpdateUI()) {
                if (AbstractFragment.isDebugEnabled()) {
                    Logger.d("RegistrationFragment", "name check task, onPostExecute: " + bRet);
                }
                try {
                    fragment.setAccountNameImageVisibility(false, !bRet.booleanValue(), bRet.booleanValue());
                } catch (Exception e) {
                    if (AbstractFragment.isDebugEnabled()) {
                        Logger.d("RegistrationFragment", "Name check image setting");
                    }
                }
            }
        } catch (Exception e2) {
        }
    }
}
