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
 * Injection relies on the runtime class implementing GeneratedComponentHolder; otherwise the cast
 * in inject fails.
 */
public abstract class ReminderOptInHiltFragment extends AbstractComposeFragment2 {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    ReminderOptInHiltFragment(FragmentInfo fragmentType) {
        super(fragmentType);
    }

    /**
     * The flag is set first, so the two attach callbacks inject only once.
     */
    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ReminderOptInInjector)((GeneratedComponentHolder)ComponentInjectors.unsafeCast(this)).generatedComponent()).inject((ReminderOptInComposeFragment)ComponentInjectors.unsafeCast(this));
        }

    }

    /**
     * Wrapper and validity flag are computed once, together, from the same base context.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.contextChecked = ComponentContextChecker.isValidContext(super.D2());
        }

    }

    /**
     * Null only when the base context is null and was never found valid; otherwise the cached
     * wrapper is returned.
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
        // A second attach to a different activity fails here instead of reusing the old wrapper.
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
        // Cloning hands inflated views the component-bound context.
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }
}
