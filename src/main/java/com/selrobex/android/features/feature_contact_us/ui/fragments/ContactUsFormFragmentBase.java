/*
 * Hilt-style base for the contact form fragment. It wraps the host context in a component-bound
 * ContextWrapper and injects dependencies once the fragment attaches. Both onAttach overloads
 * build the wrapper and then call inject. inject casts the lazily created component to
 * ContactUsFormFragmentInjector and passes the concrete ContactUsFormFragment. getContext and
 * layout inflation return component-aware contexts. The default view model factory is routed
 * through Hilt. getComponentManager creates the shared component manager on first use, and
 * generatedComponent reads through it.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFormFragmentBinding;
import com.selrobex.android.ui.NavigationTarget;
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ContactUsFormFragmentBase extends AbstractViewBindingFragment<ContactUsFormFragmentBinding>
        implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    private boolean componentContextInjected;
    /**
     * Ensures the two attach paths and repeated attaches inject only once. It is never reset.
     */
    private boolean injected = false;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    ContactUsFormFragmentBase(NavigationTarget fragmentInfo) {
        super(fragmentInfo);
    }

    /**
     * Yields null only if super.getContext() is null and the checker never reported an injected context.
     * Otherwise it returns the lazily built wrapper.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !componentContextInjected) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If a wrapper already exists, it must resolve to the same activity; otherwise checkState
        // throws. This stops a retained fragment from being re-attached to a different host.
        ContextWrapper contextWrapper = componentContext;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // This overload skips the same-activity check and goes straight to building the wrapper
        // and injecting.
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a component-bound wrapper, so views inflated for this
        // fragment resolve against the fragment's context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * Creates the wrapper at most once and records the checker result alongside it. getContext relies on
     * that result after the base context is gone.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            // Wraps super.getContext(), the host context; calling the overridden getContext here
            // would re-enter this method.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentContextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before the injector runs, so a reentrant inject during injection
            // does nothing.
            injected = true;
            ((ContactUsFormFragmentInjector) generatedComponent()).inject(UnsafeCasts.<ContactUsFormFragment>unsafeCast(this));
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; volatile keeps other threads from seeing a partly built manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        // Every call goes through the same manager instance, so repeated calls reach one shared
        // component.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the inherited factory as its delegate. Hilt view models
        // can then be created through this fragment while other view models still use the
        // inherited factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
