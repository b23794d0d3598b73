/*
 * Adds Hilt injection to the achievements compose fragment by wrapping its host context and
 * injecting members when the fragment attaches. Either onAttach overload builds the context
 * wrapper first and then calls inject, which gets the generated component from a lazily created
 * FragmentComponentManager and casts it to MyAchievementsComposableFragmentInjector. getContext,
 * the layout inflater and the default view model factory all go through the same component, so
 * views and view models see this fragment's graph.
 */
package com.selrobex.android.ui.my_achievements.ui;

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

import com.selrobex.android.ui.NavigationTarget;
import com.selrobex.android.ui.fragments.AbstractComposeFragment2;

public abstract class HiltMyAchievementsComposableFragment
        extends AbstractComposeFragment2 implements GeneratedComponentManager<Object> {

    /**
     * Volatile so the double-checked locking in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Guards the one-time creation of componentManager.
     */
    private final Object componentLock = new Object();

    /**
     * Wrapper returned by getContext; it stays null until the first attach or getContext call
     * builds it.
     */
    private ContextWrapper componentContext11;

    /**
     * When true, getContext keeps returning the wrapper even after the host context is gone,
     * instead of returning null.
     */
    private boolean contextAttached;

    /**
     * Both onAttach overloads call inject, and this flag keeps the injector from running twice.
     */
    private boolean injected15 = false;

    HiltMyAchievementsComposableFragment(NavigationTarget fragmentInfo2) {
        super(fragmentInfo2);
    }

    /**
     * Builds the wrapper and reads the flag only on the first call, so later calls reuse both.
     */
    private void ensureComponentContext() {
        if (componentContext11 == null) {
            componentContext11 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextAttached) {
            return null;
        }
        ensureComponentContext();
        return componentContext11;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext11;
        // A retained fragment reattached to a new activity would still hold a wrapper around the
        // old one, and in that case this check throws.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a wrapper tied to this fragment, so views inflated here can
        // reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    protected void inject() {
        if (!injected15) {
            injected15 = true;
            MyAchievementsComposableFragmentInjector injector =
                    (MyAchievementsComposableFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(
                            this
                    )).generatedComponent();
            injector.injectFragment((MyAchievementsComposableFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /** The fragment component, made once on first use. */
    public final FragmentComponentManager getComponentManager() {
        // The outer check skips the lock once the manager exists, and the inner check stops two
        // threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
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
        // Wraps the default factory so that view models created here get their dependencies from
        // this fragment's component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
