package com.selrobex.android.features.feature_community.ui.fragments;

import componentcontext.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import componentmanager.ComponentInjectors;
import componentmanager.GeneratedComponentHolder;
import componentmanager.Preconditions;

import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.FragmentInfo;

import contextfix.ComponentContextChecker;

/**
 * Gives the fragment a wrapped component context and injects its dependencies on first attach.
 */
public abstract class NewsFeedFragmentBase extends AbstractFragment {

    private ContextWrapper componentContext;
    private boolean componentContextInjected;
    private boolean injected = false;

    NewsFeedFragmentBase(FragmentInfo fragmentInfo) {
        super(fragmentInfo);
    }

    /**
     * Returns null only while super.D2() is null and the checker did not report an injected
     * context. Otherwise it builds the wrapper lazily and always returns it, not the raw context.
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
        // The wrapper is built once and bound to the first activity. Reattaching to a different
        // activity would leave it stale, so this fails fast instead.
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
        // The inflater is cloned over the component context so that inflated views see it rather
        // than the plain one.
        return layoutInflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(layoutInflater, this));
    }

    /**
     * Built at most once. The checker result recorded here is what lets D2 keep returning the
     * wrapper after super.D2() becomes null.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = ComponentContextWrapperFactory.createContextWrapper(super.D2(), this);
            this.componentContextInjected = ComponentContextChecker.check(super.D2());
        }
    }

    @Override
    protected void inject() {
        // Both attach overloads call inject, so this flag keeps injection to a single run per
        // instance.
        if (!injected) {
            injected = true;
            ((NewsFeedFragmentInjector) ((GeneratedComponentHolder) ComponentInjectors.unwrap(this)).generatedComponent()).inject((NewsFeedFragment) ComponentInjectors.unwrap(this));
        }
    }
}
