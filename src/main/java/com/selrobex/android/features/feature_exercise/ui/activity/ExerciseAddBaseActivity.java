/*
 * Abstract activity base that runs dependency injection once, as soon as a context is available.
 * It does this by casting itself to a generated component manager and passing itself, as
 * SyleNorAddActivity, to the component's injectActivity.
 */
package com.selrobex.android.features.feature_exercise.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ExerciseAddBaseActivity extends BaseActivity {

    private boolean injected = false;

    ExerciseAddBaseActivity() {
        super();
        registerInjection();
    }

    private void registerInjection() {
        // Registered in the constructor so injection is hooked up before this activity dispatches
        // any context-available event.
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        ExerciseAddBaseActivity.this.inject();
                    }
                }
        );
    }

    @Override
    protected void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set before injecting, so repeated calls do nothing and an injection that
        // throws is not retried.
        this.injected = true;
        ((di.ExerciseAddActivityComponent)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectActivity(UnsafeCasts.<SyleNorAddActivity>unsafeCast(this));
    }
}
