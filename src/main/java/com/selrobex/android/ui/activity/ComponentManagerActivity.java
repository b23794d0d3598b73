/*
 * Base activity that builds one a_2 per activity on first use and routes both T0 and member
 * injection through it. The constructor passes a listener to W0. Its callback calls
 * onContextAvailable, which casts T0's result to BaseActivityInjector and injects this activity
 * cast to BaseActivity. All callers share componentManager, which is created at most once under
 * componentManagerLock.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import cn.a_2;

public abstract class ComponentManagerActivity extends androidx.appcompat.app.AppCompatActivity implements en.c_2 {

    /**
     * Volatile, so the unlocked null check in getComponentManager sees a fully published instance.
     */
    private volatile a_2 componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    ComponentManagerActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ComponentManagerActivity.this.onContextAvailable();
            }
        });
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building a manager.
     */
    public final a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called only under the lock in getComponentManager, so an override's result is what every
     * later T0 call delegates to.
     */
    protected a_2 createComponentManager() {
        return new a_2(this);
    }

    // Injects members only once, when the context becomes available.
    protected void onContextAvailable() {
        if (!injected) {
            // The flag is set before injecting, so a repeated callback does nothing, even if this
            // injection throws.
            injected = true;
            BaseActivityInjector injector = ((BaseActivityInjector) this.T0());
            BaseActivity baseActivity = (BaseActivity) (en.e_2.a(this));
            injector.inject(baseActivity);
        }
    }

    @Override
    public final Object T0() {
        return getComponentManager().T0();
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return bn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
