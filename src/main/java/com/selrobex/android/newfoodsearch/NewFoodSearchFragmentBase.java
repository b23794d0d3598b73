package com.selrobex.android.newfoodsearch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.l1_2;

import cn.f_2;

/**
 * Builds the wrapped context and component manager lazily and injects this fragment once, on
 * attach.
 */
public abstract class NewFoodSearchFragmentBase extends BaseNewFoodSearchBottomSheetFragment implements en.c_2 {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Runs its body at most once; later calls keep the first wrapper even if super.B2() changes.
     */
    private void initializeComponentContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.B2(), this);
            this.disableGetContext = ym.a_2.a(super.B2());
        }
    }

    @Override
    public Context B2() {
        // Returns null only when super has no context and disableGetContext is false.
        if (super.B2() == null && !this.disableGetContext) {
            return null;
        }
        // If disableGetContext is true, the existing wrapper is still returned after super.B2()
        // becomes null.
        initializeComponentContext();
        return this.contextWrapper;
    }

    @Override
    public void F3(Activity activity) {
        super.F3(activity);
        // Checked before initialising: passes on first attach, when there is no wrapper yet.
        en.d_2.c(this.contextWrapper == null || f_2.d(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Both attach paths may run; initialisation and injection are guarded, so each happens
        // only once.
        initializeComponentContext();
        injectIfNeeded();
    }

    @Override
    public void G3(Context context) {
        super.G3(context);
        initializeComponentContext();
        injectIfNeeded();
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built manager.
     */
    public final f_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable factory; getComponentManager calls it at most once per fragment.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public LayoutInflater S3(Bundle bundle) {
        LayoutInflater inflater = super.S3(bundle);
        // cloneInContext gives a new inflater; the one from super stays unchanged.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object T0() {
        // Goes through the lazily created component manager on every call.
        return getComponentManager().T0();
    }

    /**
     * The flag is set before inject, so a second attach, or a retry after inject throws, does
     * nothing.
     */
    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((NewFoodSearchComposableBottomSheetFragmentInjector) T0()).inject((NewFoodSearchComposableBottomSheetFragment) en.e_2.a(this));
        }
    }

    @Override
    public l1_2.c_2 m1() {
        return bn.a_2.b(this, super.m1());
    }
}
