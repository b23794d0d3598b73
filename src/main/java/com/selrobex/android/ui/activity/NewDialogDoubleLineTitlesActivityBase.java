/*
 * Defers injection until the context is available. A listener added in the constructor calls
 * inject, which obtains the generated component and casts it to
 * NewDialogDoubleLineTitlesActivityInjector. It then injects this activity, cast to
 * NewDialogDoubleLineTitlesActivity, once only.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class NewDialogDoubleLineTitlesActivityBase extends BaseActivity {
    private boolean injected = false;

    NewDialogDoubleLineTitlesActivityBase() {
        // Package-private constructor. Registering here guarantees the listener precedes context
        // availability.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                NewDialogDoubleLineTitlesActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Flag raised before the call, so the body runs at most once per instance even on
            // re-entry.
            injected = true;
            ((NewDialogDoubleLineTitlesActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<NewDialogDoubleLineTitlesActivity>unsafeCast(this));
        }
    }
}
