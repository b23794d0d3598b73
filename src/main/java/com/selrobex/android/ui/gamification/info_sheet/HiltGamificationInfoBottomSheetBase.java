/*
 * Bottom-sheet base that gives GamificationInfoBottomSheet its dependency-injection component and
 * injects it once on attach. componentManager() lazily creates a FragmentComponentManager, and
 * generatedComponent() returns its component. inject() casts that component to
 * GamificationInfoBottomSheetInjector. The context and the inflater come from
 * FragmentComponentManager wrappers, so anything built from them reaches the same component.
 */
package com.selrobex.android.ui.gamification.info_sheet;

import com.selrobex.android.dialogs.BaseBottomSheetDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltGamificationInfoBottomSheetBase extends BaseBottomSheetDialog implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;

    private boolean disableGetContext;

    /**
     * Created lazily under componentLock. Volatile so the unlocked fast-path read sees a
     * completely constructed manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * The wrapper and the getContext flag are set together, once, from the first host context
     * seen.
     */
    private void injectContextIfNeeded() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context and the flag unset, as before the first attach, this returns null.
        // With the flag set, it keeps returning the cached wrapper.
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
        // Passes on the first attach, when there is no wrapper yet. It throws if a later attach
        // comes from an activity other than the one the wrapper was built from.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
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

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: a null read outside the lock is checked again inside it, so only
        // one thread calls createComponentManager().
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a second onAttach skips injection. The cast assumes this
            // instance is a GamificationInfoBottomSheet.
            injected = true;
            ((GamificationInfoBottomSheetInjector) this.generatedComponent())
                    .injectGamificationInfoBottomSheet((GamificationInfoBottomSheet) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);

        // The clone carries a wrapper around the original inflater tied to this fragment, so
        // inflated views get the component-aware context.
        return baseLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Combines this fragment with the inherited factory through DefaultViewModelFactories.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
