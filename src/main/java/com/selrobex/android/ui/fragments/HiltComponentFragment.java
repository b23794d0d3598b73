package com.selrobex.android.ui.fragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.core.AbstractFragment2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Fragment base that creates its component lazily and injects once, from whichever attach callback
 * runs first. AbstractFragment's Hilt base: its fields and view models come from the app's graph,
 * and the Hilt bases of its subclasses inject through this component.
 */
public abstract class HiltComponentFragment extends AbstractFragment2 implements GeneratedComponentManager<Object> {
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    HiltComponentFragment() {
    }

    /**
     * The flag is set before the cast and inject. Both onAttach callbacks call this, so only the first call
     * has an effect, even if injection threw.
     */
    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AbstractFragmentInjector)this.generatedComponent()).inject((AbstractFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Wrapper and validity flag are computed together, once, from the same base context.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    /**
     * Returns null only while the base context is null and was never found valid. Once a wrapper
     * exists, it is returned even if the base context is gone.
     */
    @Override
    public Context getContext() {
        // Hand out the component-wrapped context instead of the raw host context.
        if (super.getContext() == null && !this.contextChecked) {
            return null;
        } else {
            this.ensureComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // Reattaching to another activity fails here instead of keeping a wrapper bound to the old
        // activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so inflated views resolve the component-bound context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking: volatile publishes the finished manager to the unlocked read, and
     * the lock allows only one creation. Not final: the Hilt bases of subclasses that keep a
     * manager of their own replace it.
     */
    public FragmentComponentManager getComponentManager() {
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
