package com.selrobex.android.ui.fragments;

import managers.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;
import components.Preconditions;

import com.selrobex.android.ui.FragmentInfo;

import contextcheck.ComponentContextChecker;

/**
 * Injection depends on the runtime class implementing GeneratedComponentHolder; otherwise the cast
 * in inject fails.
 */
public abstract class FoodImageCaptureHiltFragment extends AbstractComposeFragment2 {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    FoodImageCaptureHiltFragment(FragmentInfo fragmentType) {
        super(fragmentType);
    }

    /**
     * Guarded by the flag, which is set first, so the two attach callbacks inject only once.
     */
    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((FoodImageCaptureInjector)((GeneratedComponentHolder)ComponentInjectors.unsafeCast(this)).generatedComponent()).inject((FoodImageCaptureComposableFragment)ComponentInjectors.unsafeCast(this));
        }

    }

    /**
     * Wrapper and validity flag are set together, once, from the same base context.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.contextChecked = ComponentContextChecker.isValidContext(super.D2());
        }

    }

    /**
     * Returns null only if the base context is null and was never found valid; otherwise the
     * cached wrapper.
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
        // Attaching again to a different activity fails here rather than reusing the old wrapper.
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
        // Cloning gives inflated views the component-bound context.
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }
}
