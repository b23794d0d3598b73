/*
 * Hilt base of the reminder opt-in screen: whichever attach callback runs first wraps the host
 * context and injects the concrete ReminderOptInComposeFragment once, and inflaters are cloned
 * around a component-aware context. It keeps no component manager; the component is read from this
 * object through GeneratedComponentManager.
 */
package com.selrobex.android.ui.fragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.NavigationTarget;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class ReminderOptInHiltFragment extends AbstractComposeFragment2 {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private boolean injected = false;

    /**
     * Package-private: only classes in this package can extend it.
     */
    ReminderOptInHiltFragment(NavigationTarget fragmentType) {
        super(fragmentType);
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            // Set before injecting, so only the first attach injects; this object must implement
            // GeneratedComponentManager and its component ReminderOptInInjector, or a cast throws
            // ClassCastException.
            this.injected = true;
            ((ReminderOptInInjector)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectReminderOptInComposeFragment((ReminderOptInComposeFragment)UnsafeCasts.unsafeCast(this));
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
        // Views inflated here reach the component through their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
