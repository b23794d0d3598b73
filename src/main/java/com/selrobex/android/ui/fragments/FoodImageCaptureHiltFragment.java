/*
 * Hilt base of the food image capture screen: the first attach callback wraps the host context and
 * injects the concrete FoodImageCaptureComposableFragment once, and inflaters are cloned around a
 * component-aware context. The component comes from a FragmentComponentManager built lazily in
 * generatedComponent.
 */
package com.selrobex.android.ui.fragments;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.selrobex.android.ui.NavigationTarget;

/**
 * Injection depends on the activity and application providing Hilt components; otherwise the cast
 * in inject fails.
 */
public abstract class FoodImageCaptureHiltFragment extends AbstractComposeFragment2 implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;
    /**
     * Volatile so the unlocked read in generatedComponent sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Package-private: only classes in this package can extend it.
     */
    FoodImageCaptureHiltFragment(NavigationTarget fragmentType) {
        super(fragmentType);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before injecting, so only the first attach injects, even if injection throws;
            // the component must implement FoodImageCaptureInjector or the cast throws
            // ClassCastException.
            this.injected = true;
            ((FoodImageCaptureInjector)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFoodImageCaptureComposableFragment((FoodImageCaptureComposableFragment)UnsafeCasts.unsafeCast(this));
        }

    }

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public Context getContext() {
        // Without a host context null is returned, unless the flag stored at wrap time was true.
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
        // Passes when no wrapper exists yet; fails when the existing wrapper belongs to another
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Locks on the fragment itself, so any other code synchronizing on this instance
            // contends with the first component creation.
            synchronized (this) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
}
