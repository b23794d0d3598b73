package com.selrobex.android.cores.core_common_components.notification_centre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cn.f_2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import en.c_2;
import en.d_2;

/**
 * A bottom sheet fragment base that ties injection to the fragment lifecycle. F3, which takes an
 * Activity, and G3, which takes a Context, both build the context wrapper and then call
 * injectOnce. injectOnce casts the component from T0 to NotificationCentreSheetInjector and
 * injects this fragment. The component manager is created lazily under a lock. B2 returns the
 * wrapper, S3 clones the inflater onto a context from f_2.c, and m1 passes the default factory to
 * bn.a_2.b.
 */
public abstract class NotificationCentreSheetBase extends BottomSheetDialogFragment implements c_2 {
    private ContextWrapper contextWrapper;
    /**
     * Result of ym.a_2.a on the parent context, set together with the wrapper; B2 uses it to
     * decide whether to return null.
     */
    private boolean contextReady;
    private final Object componentLock = new Object();
    /**
     * volatile together with componentLock lets the double-checked creation publish a fully built
     * manager to other threads.
     */
    private volatile f_2 componentManager;
    private boolean injected = false;

    /**
     * Does work only on its first call; later calls keep the first wrapper and flag even if the
     * parent context changes.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.B2(), this);
            contextReady = ym.a_2.a(super.B2());
        }
    }

    @Override
    public Context B2() {
        // Without a parent context the wrapper is only built when the context fix is active
        if (super.B2() == null && !contextReady) {
            return null;
        }
        // After the first build this returns the same wrapper on every call.
        initContext();
        return contextWrapper;
    }

    @Override
    public void F3(Activity activity) {
        super.F3(activity);
        ContextWrapper wrapper = contextWrapper;
        // The check gets false only when a wrapper already exists and f_2.d(wrapper) differs from
        // the attached activity; a first attach passes because the wrapper is still null.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        injectOnce();
    }

    @Override
    public void G3(Context context) {
        super.G3(context);
        initContext();
        injectOnce();
    }

    @Override
    public final Object T0() {
        return getComponentManager().T0();
    }

    public final f_2 getComponentManager() {
        if (componentManager == null) {
            // The second null check inside the lock stops two threads from both creating a
            // manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void injectOnce() {
        // When both F3 and G3 run, or attach repeats, this flag makes injection happen only once.
        if (!injected) {
            injected = true;
            ((NotificationCentreSheetInjector) T0()).inject((NotificationCentreBottomSheetFragment) en.e_2.a(this));
        }
    }

    @Override
    public LayoutInflater S3(Bundle bundle) {
        LayoutInflater inflater = super.S3(bundle);
        // Views inflated through the clone see the context that f_2.c builds, not the inflater's
        // original context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory m1() {
        // The framework factory from super.m1 goes to bn.a_2.b with this fragment, and its result
        // replaces it.
        return bn.a_2.b(this, super.m1());
    }
}
