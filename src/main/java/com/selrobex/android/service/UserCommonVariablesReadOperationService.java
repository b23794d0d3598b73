/*
 * Loads the logged-in user's common variables in the background: it returns if no one is logged
 * in, otherwise the service picked for the current user identifier loads them, and any exception
 * is logged instead of escaping.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import com.selrobex.android.ServiceFactory;
import com.selrobex.android.util.UserVariables;

public class UserCommonVariablesReadOperationService extends CredentialAwareService {

    public UserCommonVariablesReadOperationService() {
        super(UserCommonVariablesReadOperationService.class.getSimpleName());
    }

    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!isLoggedIn(context))
            return;
        try {
            int userIdentifier = UserVariables.getUserIdentifier();
            // One identifier both selects the service and is passed to it.
            ServiceFactory.forUser(userIdentifier).loadCommonVariables(context, userIdentifier);
        } catch (Exception exception) {
            logException(exception);
        }
    }
}
