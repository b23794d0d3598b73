package com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui;

import managers.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;
import components.Preconditions;

import com.selrobex.android.ui.fragments.BaseDialogFragment;

import contextcheck.ComponentContextChecker;
import viewmodelfactories.ViewModelFactories;

/**
 * Dialog base that creates its component lazily and injects itself once, from whichever attach
 * callback runs first.
 */
public abstract class FoodDataThanksFlaggingHiltFragment extends BaseDialogFragment implements GeneratedComponentHolder {
    private volatile ComponentContextWrapperFactory componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    /**
     * The flag is set before injecting, so a second call from the other attach callback does
     * nothing, even if injection threw.
     */
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((FoodDataThanksFlaggingDialogInjector)this.generatedComponent()).inject((FoodDataThanksFlaggingDialog) ComponentInjectors.unsafeCast(this));
        }

    }

    protected ComponentContextWrapperFactory createComponentManager() {
        return new ComponentContextWrapperFactory(this);
    }

    /**
     * Builds the wrapper only once; later calls keep it even if the base context changes.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.contextChecked = ComponentContextChecker.isValidContext(super.D2());
        }

    }

    /**
     * Returns null only while there is no base context and none was ever found valid. After that,
     * the cached wrapper is returned.
     */
    @Override
    public Context D2() {
        if (super.D2() == null && !this.contextChecked) {
            return null;
        } else {
            this.ensureComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public void H3(Activity activity) {
        super.H3(activity);
        ContextWrapper wrapper = this.componentContext;
        // A second attach to a different activity fails here rather than reusing a wrapper bound
        // to the old one.
        Preconditions.checkState(wrapper == null || ComponentContextWrapperFactory.unwrapActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.injectOnce();
    }

    @Override
    public void I3(Context context) {
        super.I3(context);
        this.ensureComponentContext();
        this.injectOnce();
    }

    @Override
    public LayoutInflater U3(Bundle savedInstanceState) {
        LayoutInflater inflater = super.U3(savedInstanceState);
        // Clones the inflater so views inflated through it see the component-bound context.
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
     * and the lock keeps creation to one.
     */
    public final ComponentContextWrapperFactory getComponentManager() {
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory o1() {
        return ViewModelFactories.wrapFactory(this, super.o1());
    }
}
