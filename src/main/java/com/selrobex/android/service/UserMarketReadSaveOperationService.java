/*
 * Keeps the market setting in step between account and app after a credential check. When app
 * settings flag a pending save, the market from the loaded account settings is written to the
 * account and the save is marked done. Otherwise the market from the loaded market settings
 * replaces the app's stored value if it differs, and a market-change notification is sent. Both
 * paths catch every exception and log it to the debug log and through logException, so neither
 * failure stops the service.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.domain.AccountSettings;
import com.selrobex.android.domain.AccountSettingsLoader;
import com.selrobex.android.domain.MarketSettingsLoader;
import com.selrobex.android.util.AppUtils;
import com.selrobex.android.util.DebugLog;

public class UserMarketReadSaveOperationService extends CredentialAwareService {

    public UserMarketReadSaveOperationService() {
        super(UserMarketReadSaveOperationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!hasValidCredentials(context)) {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserMarketReadSaveOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserMarketReadSaveOperationService, onHandleIntent, NO valid cred";
                DebugLog.log(tag, message);
            }
            return;
        } else {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserMarketReadSaveOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserMarketReadSaveOperationService, onHandleIntent, YES valid cred";
                DebugLog.log(tag, message);
            }
        }

        if (AppSettings.needsMarketSave(context)) {
            saveAccountMarket(context);
            // Runs even when saveAccountMarket caught an exception, because that method reports no
            // failure to its caller.
            AppSettings.markMarketSaved(context);
        } else {
            updateMarketFromSettings(context);
        }
    }

    private void saveAccountMarket(Context context) {
        try {
            String market = AccountSettingsLoader.load(context).getMarket();
            // Credentials are checked again right before the write; if they no longer pass, the
            // loaded market is dropped without notice.
            if (hasValidCredentials(context))
                AccountSettings.saveMarket(context, market);
        } catch (Exception exception) {
            String tag = UserMarketReadSaveOperationService.class.getSimpleName();
            DebugLog.log(tag, exception);
            logException(exception);
        }
    }

    private void updateMarketFromSettings(Context context) {
        try {
            String newMarket = MarketSettingsLoader.load(context).getMarket();
            // A null or empty market from the settings never overwrites the stored one.
            if (TextUtils.isEmpty(newMarket))
                return;
            String currentMarket = AppSettings.getMarket(context);
            // Case is ignored, so a stored "US" and a loaded "us" count as equal and no
            // notification is sent.
            if (!newMarket.equalsIgnoreCase(currentMarket)) {
                AppSettings.setMarket(context, newMarket);
                AppUtils.notifyMarketChanged(getApplicationContext());
            }
        } catch (Exception exception) {
            String tag = UserMarketReadSaveOperationService.class.getSimpleName();
            DebugLog.log(tag, exception);
            logException(exception);
        }
    }
}
