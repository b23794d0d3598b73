/*
 * Activity base that injects its dependencies once the activity's context becomes available. The
 * constructor registers an OnContextAvailableListener that calls inject(). inject() takes the
 * component from this object cast to GeneratedComponentManager and injects it as a
 * LessonContentActivity.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltLessonContentActivityBase extends BaseActivity {

    private boolean injected = false;

    HiltLessonContentActivityBase() {
        this.registerInjector();
    }

    private void registerInjector() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltLessonContentActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            // Set before injecting, so any later inject() call on the same instance does nothing.
            this.injected = true;
            ((LessonContentActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLessonContentActivity((LessonContentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
