package com.selrobex.android.features.feature_contact_us.ui.fragments;

import componentcontext.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import componentmanager.ComponentInjectors;
import componentmanager.GeneratedComponentHolder;
import componentmanager.Preconditions;

import com.selrobex.android.ui.fragments.AbstractViewBindingFragment;
import com.selrobex.android.ui.FragmentInfo;

import contextfix.ComponentContextChecker;

/**
 * Wraps this fragment's context for the component and injects its dependencies when it first
 * attaches.
 */
public abstract class ContactUsFormFragmentBase extends AbstractViewBindingFragment {

    private ContextWrapper componentContext;
    private boolean componentContextInjected;
    private boolean injected = false;

    ContactUsFormFragmentBase(FragmentInfo fragmentInfo) {
        super(fragmentInfo);
    }

    /**
     * Yields null only if super.D2() is null and the checker never reported an injected context.
     * Otherwise it returns the lazily built wrapper.
     */
    @Override
    public Context D2() {
        if (super.D2() == null && !componentContextInjected) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void H3(Activity activity) {
        super.H3(activity);
        ContextWrapper contextWrapper = componentContext;
        // The wrapper is created once, bound to the first activity. Attaching again with another
        // activity would leave it stale, so this check throws.
        Preconditions.checkState(contextWrapper == null || ComponentContextWrapperFactory.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void I3(Context context) {
        super.I3(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater U3(Bundle bundle) {
        LayoutInflater layoutInflater = super.U3(bundle);
        // The inflater is cloned so that views created from it use the component context.
        return layoutInflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(layoutInflater, this));
    }

    /**
     * Creates the wrapper at most once and records the checker result alongside it. D2 relies on
     * that result after the base context is gone.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.componentContextInjected = ComponentContextChecker.check(super.D2());
        }
    }

    @Override
    protected void inject() {
        // Both attach paths reach here, so the flag ensures the component injects this fragment
        // only once.
        if (!injected) {
            injected = true;
            ((ContactUsFormFragmentInjector) ((GeneratedComponentHolder) ComponentInjectors.unwrap(this)).generatedComponent()).inject((ContactUsFormFragment) ComponentInjectors.unwrap(this));
        }
    }
}
