/*
 * Bottom-sheet dialog base that attaches a dependency-injection component to the fragment and
 * injects it once on attach. componentManager() lazily builds a FragmentComponentManager, and
 * generatedComponent() exposes its component. getContext() and onGetLayoutInflater() return
 * FragmentComponentManager wrappers, so code that uses the fragment's context or inflater reaches
 * that same component.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.dialogs.BaseBottomSheetDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltDialogFragmentBase extends BaseBottomSheetDialog implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;

    /**
     * Volatile so that the unlocked read in componentManager() sees a fully built manager.
     * componentLock guards its creation.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean disableGetContext;
    private boolean injected = false;

    /**
     * Builds the wrapper from the host context once, and reads the getContext flag at the same
     * moment; later calls keep the first wrapper.
     */
    private void injectContextIfNeeded() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach the flag is still false, so a fragment with no host context
        // returns null. Once the flag is true, the cached wrapper is returned even after the host
        // context is gone.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        this.injectContextIfNeeded();
        return this.componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A first attach has no wrapper yet and passes. A later attach must come from the activity
        // the wrapper was built from, or checkState throws.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.injectContextIfNeeded();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.injectContextIfNeeded();
        this.inject();
    }

    /**
     * Lazily creates the component manager, guarded by double-checked locking.
     */
    public final FragmentComponentManager componentManager() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // a manager.
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    /**
     * Creates the component manager returned by {@link #componentManager()}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Setting the flag first makes repeated onAttach calls inject only once. The casts
            // expect the component to be a SmartAssistantUpsellInjector and this instance to be a
            // SmartAssistantUpsellInfoBottomSheet.
            this.injected = true;
            ((SmartAssistantUpsellInjector) this.generatedComponent()).inject((SmartAssistantUpsellInfoBottomSheet) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a wrapper tied to this fragment, so views inflated through it
        // resolve against the fragment's component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
