/*
 * Hilt base of the registration screens: a lazily built FragmentComponentManager supplies the
 * component, whichever attach callback runs first wraps the host context and injects, and
 * inflaters and the view model factory are swapped for component-aware ones. The wrapper, its flag
 * and the injected flag are per-instance state shared by getContext and both attach callbacks.
 */
package com.selrobex.android.ui.fragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.NavigationTarget;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * The Hilt base of the registration screens: injects them through the fragment component that its
 * component manager makes from the host activity's component.
 */
public abstract class AbstractPermissionsHiltFragment extends AbstractPermissionsFragment
        implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    /**
     * Package-private: only classes in this package can extend it.
     */
    AbstractPermissionsHiltFragment(NavigationTarget fragmentType) {
        super(fragmentType);
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            // Set before injecting, so only the first attach injects, even if inject throws; the
            // component must implement AbstractRegistrationFragmentInjector and this object must
            // be an AbstractRegistrationFragment, or a cast throws ClassCastException.
            this.injected = true;
            ((AbstractRegistrationFragmentInjector)((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AbstractRegistrationFragment)UnsafeCasts.unsafeCast(this));
        }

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

    /** The fragment component, made once on first use. */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Made directly rather than through an overridable hook, so subclasses cannot
                    // change the manager.
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
