/*
 * Base activity that injects itself once a context is available. The constructor registers a
 * listener that calls inject. inject gets the CheckInComponent from this activity's generated
 * component manager and hands it this activity cast to CheckInActivity, so the runtime instance
 * must be one.
 */
package com.selrobex.android.features.feature_goal_checkin;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class CheckInBaseActivity extends BaseActivity {

    private boolean injected = false;

    CheckInBaseActivity() {
        super();
        registerInjection();
    }

    private void registerInjection() {
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        CheckInBaseActivity.this.inject();
                    }
                }
        );
    }

    @Override
    protected void inject() {
        // The injected flag turns every call after the first, whether from the listener or a
        // subclass, into a no-op.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((CheckInComponent)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectActivity(UnsafeCasts.<CheckInActivity>unsafeCast(this));
    }
}
