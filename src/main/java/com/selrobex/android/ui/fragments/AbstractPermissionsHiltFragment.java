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
 * Injects through the component of the runtime class, which must implement
 * GeneratedComponentHolder or the cast fails.
 */
public abstract class AbstractPermissionsHiltFragment extends AbstractPermissionsFragment {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    AbstractPermissionsHiltFragment(FragmentInfo fragmentType) {
        super(fragmentType);
    }

    /**
     * Sets the flag before injecting, so the second attach callback cannot inject again.
     */
    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AbstractRegistrationFragmentInjector)((GeneratedComponentHolder) ComponentInjectors.unsafeCast(this)).generatedComponent()).inject((AbstractRegistrationFragment)ComponentInjectors.unsafeCast(this));
        }

    }

    /**
     * Built once; later calls keep the first wrapper and validity flag.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.contextChecked = ComponentContextChecker.isValidContext(super.D2());
        }

    }

    /**
     * Null only while the base context is null and was never found valid; otherwise the cached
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
        // A second attach with a different activity fails here; the fragment must not outlive its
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
        // The inflater is cloned so inflated views see the wrapped context.
        LayoutInflater inflater = super.U3(savedInstanceState);
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }
}
