package com.selrobex.android.ui.fragments;

import managers.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;
import components.Preconditions;

import contextcheck.ComponentContextChecker;
import viewmodelfactories.ViewModelFactories;

/**
 * Fragment base that creates its component lazily and injects once, from whichever attach callback
 * runs first.
 */
public abstract class HiltComponentFragment extends Fragment implements GeneratedComponentHolder {
    private volatile ComponentContextWrapperFactory componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    HiltComponentFragment() {
    }

    /**
     * The flag is set before the cast and inject. Both H3 and I3 call this, so only the first call
     * has an effect, even if injection threw.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AbstractFragmentInjector)this.generatedComponent()).inject((AbstractFragment) ComponentInjectors.unsafeCast(this));
        }

    }

    protected ComponentContextWrapperFactory createComponentManager() {
        return new ComponentContextWrapperFactory(this);
    }

    /**
     * Wrapper and validity flag are computed together, once, from the same base context.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.contextChecked = ComponentContextChecker.isValidContext(super.D2());
        }

    }

    /**
     * Returns null only while the base context is null and was never found valid. Once a wrapper
     * exists, it is returned even if the base context is gone.
     */
    @Override
    public Context D2() {
        // Hand out the component-wrapped context instead of the raw host context.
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
        // Reattaching to another activity fails here instead of keeping a wrapper bound to the old
        // activity.
        Preconditions.checkState(wrapper == null || ComponentContextWrapperFactory.unwrapActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public void I3(Context context) {
        super.I3(context);
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater U3(Bundle savedInstanceState) {
        LayoutInflater inflater = super.U3(savedInstanceState);
        // Clones the inflater so inflated views resolve the component-bound context.
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory o1() {
        return ViewModelFactories.wrapFactory(this, super.o1());
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking: volatile publishes the finished manager to the unlocked read, and
     * the lock allows only one creation.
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
}
