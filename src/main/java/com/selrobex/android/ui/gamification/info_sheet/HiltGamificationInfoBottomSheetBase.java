package com.selrobex.android.ui.gamification.info_sheet;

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
 * Bottom-sheet base for GamificationInfoBottomSheet: component context, lazy component manager,
 * one-time injection and view-model factory.
 */
public abstract class HiltGamificationInfoBottomSheetBase extends BaseBottomSheetDialog implements GeneratedComponentHolder {

    private ContextWrapper componentContext;

    private boolean disableGetContext;

    /**
     * Volatile makes the unlocked check in componentManager() see a fully built manager.
     */
    private volatile ComponentContextWrapperFactory componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void injectContextIfNeeded() {
        if (componentContext == null) {
            // Created once and then returned by every getContext call.
            componentContext = ComponentContextWrapperFactory.createWrapper(super.getContext(), this);
            disableGetContext = ComponentContextChecker.hasComponentContext(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no base context, null is returned unless disableGetContext was recorded.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        injectContextIfNeeded();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Fails if a retained sheet is attached to a different activity than its wrapper holds.
        Preconditions.checkState(
                componentContext == null
                        || ComponentContextWrapperFactory.getActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        injectContextIfNeeded();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectContextIfNeeded();
        inject();
    }

    public final ComponentContextWrapperFactory componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Second check under the lock keeps concurrent callers from building two managers.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ComponentContextWrapperFactory createComponentManager() {
        return new ComponentContextWrapperFactory(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so the member injection runs once per instance.
            injected = true;
            ((GamificationInfoBottomSheetInjector) this.generatedComponent())
                    .injectGamificationInfoBottomSheet((GamificationInfoBottomSheet) ComponentInjectors.getInjector(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);

        // The returned inflater uses the factory's inflater context, not the plain base one.
        return baseLayoutInflater.cloneInContext(
                ComponentContextWrapperFactory.createInflaterContext(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.createViewModelFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
