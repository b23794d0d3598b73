package com.selrobex.android.ui.fragments;

import com.selrobex.android.dialogs.BaseBottomSheetDialog;

import managers.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;
import components.Preconditions;

import flags.ComponentContextChecker;

import lifecycle.ViewModelFactories;

/**
 * Bottom-sheet base that provides a component context, a lazily created component manager and an
 * injecting view-model factory.
 */
public abstract class HiltDialogFragmentBase extends BaseBottomSheetDialog implements GeneratedComponentHolder {

    private ContextWrapper componentContext;

    /**
     * Volatile so the unlocked null check in componentManager() never sees a half-built manager.
     */
    private volatile ComponentContextWrapperFactory componentManager;
    private final Object componentLock = new Object();
    private boolean disableGetContext;
    private boolean injected = false;

    private void injectContextIfNeeded() {
        if (this.componentContext == null) {
            // Built once; later getContext calls return this same wrapper.
            this.componentContext = ComponentContextWrapperFactory.createWrapper(super.getContext(), this);
            this.disableGetContext = ComponentContextChecker.hasComponentContext(super.getContext());
        }
    }

    @Override
    public Context getContext() {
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
        // Attaching again to a different activity fails, since the wrapper stays bound to the
        // first one.
        Preconditions.checkState(wrapper == null || ComponentContextWrapperFactory.getActivity(wrapper) == activity,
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
    public final ComponentContextWrapperFactory componentManager() {
        if (this.componentManager == null) {
            synchronized(this.componentLock) {
                // Rechecked under the lock so racing callers create only one manager.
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
    protected ComponentContextWrapperFactory createComponentManager() {
        // Called at most once, from componentManager() while holding componentLock.
        return new ComponentContextWrapperFactory(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Marked first so any later onAttach skips injection.
            this.injected = true;
            ((SmartAssistantUpsellInfoBottomSheet_GeneratedInjector) this.generatedComponent()).injectSmartAssistantUpsellInfoBottomSheet((SmartAssistantUpsellInfoBottomSheet) ComponentInjectors.getInjector(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The first call here creates the component manager.
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in rather than discarded.
        return ViewModelFactories.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
