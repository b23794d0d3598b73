/*
 * Marks registration as needed, clears the recipe cache and the seen-terms flag, then starts
 * StartupActivity with CLEAR_TOP and finishes without showing any UI.
 */
package com.selrobex.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrobex.android.SettingsManager;

public class RestartActivity  extends Activity
{
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        SettingsManager.setNeedRegistration(this, true);
        SettingsManager.clearRecipeCache(this);
        SettingsManager.clearSeenLatestTerms(this);

        Intent intent = new Intent(RestartActivity.this, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
