/*
 * Hilt-style base for the news feed fragment. It wraps the host context in a component-bound
 * ContextWrapper and injects dependencies once the fragment attaches. Either onAttach overload
 * builds the wrapper first and then calls inject. inject casts the lazily created component to
 * NewsFeedFragmentInjector and passes the concrete NewsFeedFragment. getContext and layout
 * inflation both hand out component-aware contexts instead of the raw host context. The component
 * manager is created on first use and reused for the fragment's lifetime.
 */
package com.selrobex.android.features.feature_community.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.NavigationTarget;

public abstract class NewsFeedFragmentBase extends AbstractFragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    private boolean componentContextInjected;
    /**
     * Makes inject run once, even though both attach overloads and repeated attaches reach it. It
     * is never reset.
     */
    private boolean injected = false;

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    NewsFeedFragmentBase(NavigationTarget fragmentInfo) {
        super(fragmentInfo);
    }

    /**
     * Returns null only while super.getContext() is null and the checker did not report an injected
     * context. Otherwise it builds the wrapper lazily and always returns it, not the raw context.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !componentContextInjected) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists, it must resolve to this same activity; otherwise checkState
        // throws. This is what rejects a retained fragment being re-attached elsewhere.
        ContextWrapper contextWrapper = componentContext;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // Unlike the Activity overload, this path does no same-activity check before building the
        // wrapper and injecting.
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater into a component-bound wrapper, so views inflated for this fragment
        // see the fragment's context rather than the bare host one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * Built at most once. The checker result recorded here is what lets getContext keep returning the
     * wrapper after super.getContext() becomes null.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            // Wraps super.getContext(), the host context, not the overridden getContext of this
            // class, which would recurse into this method.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentContextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a reentrant inject call made during injection
            // returns without doing anything.
            injected = true;
            ((NewsFeedFragmentInjector) generatedComponent()).inject((NewsFeedFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking; volatile keeps other threads from seeing a partly built manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
