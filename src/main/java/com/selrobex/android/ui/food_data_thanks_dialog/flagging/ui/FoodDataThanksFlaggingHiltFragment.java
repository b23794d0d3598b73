/*
 * Lets the flagging dialog receive its dependencies from Hilt: a lazily built
 * FragmentComponentManager supplies the fragment component, and the first attach callback wraps
 * the host context and injects the concrete dialog once. getContext, the layout inflater and the
 * view model factory are all switched to component-aware versions.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui;


import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


import com.selrobex.android.ui.fragments.BaseDialogFragment;


public abstract class FoodDataThanksFlaggingHiltFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    protected void injectOnce() {
        // Set before injecting, so the second attach callback is a no-op and a throwing inject is
        // not retried; the component must implement FoodDataThanksFlaggingDialogInjector or the
        // cast throws ClassCastException.
        if (!this.injected) {
            this.injected = true;
            ((FoodDataThanksFlaggingDialogInjector)this.generatedComponent()).inject((FoodDataThanksFlaggingDialog) UnsafeCasts.unsafeCast(this));
        }

    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            // Built once; later calls keep this wrapper even if the host context changes.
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
        // Passes when no wrapper exists yet; fails when an earlier wrapper belongs to another
        // activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentContext();
        this.injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        this.injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context that leads back to this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                if (this.componentManager == null) {
                    // Runs at most once per instance; subclasses may override
                    // createComponentManager.
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
