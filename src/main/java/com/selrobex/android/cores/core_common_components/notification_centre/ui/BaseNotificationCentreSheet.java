/*
 * Base bottom sheet that wires a fragment into Hilt. The first attach builds a Hilt context
 * wrapper, which getContext and the layout inflater then hand out, and injects the sheet once
 * through the component that getComponentManager creates lazily. generatedComponent and
 * injectSheet share that single manager, and the default view model factory is wrapped by Hilt's
 * fragment factory.
 */
package com.selrobex.android.cores.core_common_components.notification_centre.ui;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseNotificationCentreSheet extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Created once on first attach and kept afterwards, so a later attach must come from the same
     * activity.
     */
    private ContextWrapper componentContext;
    /**
     * Set from the Hilt flag during ensureContext; when true, getContext keeps returning the
     * wrapper even after super.getContext() becomes null.
     */
    private boolean contextInjected;
    private final Object componentLock = new Object();
    /**
     * Volatile so the unlocked null check in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read only once, together with the wrapper, and never updated afterwards.
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach, or after detach while the flag is false, this returns null
        // rather than building a wrapper around a missing context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Throws IllegalStateException if the fragment is attached again to a different activity
        // than the one the existing wrapper was built for.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectSheet();
    }

    @Override
    public void onAttach(Context context) {
        // The androidx Fragment's onAttach(Context) calls onAttach(Activity) when an activity
        // hosts it, so both overloads can run in one attach; the guards make the repeat calls do
        // nothing.
        super.onAttach(context);
        ensureContext();
        injectSheet();
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: only the first caller to find the field null builds the
            // manager, and later callers take the fast path.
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

    // Runs the generated member injection once per instance.
    protected void injectSheet() {
        if (!injected) {
            injected = true;
            NotificationCentreInjector injector = (NotificationCentreInjector) generatedComponent();
            // The instance is passed on as NotificationCentreBottomSheetFragment, so concrete
            // sheets are meant to be that type.
            NotificationCentreBottomSheetFragment fragment = UnsafeCasts.<NotificationCentreBottomSheetFragment>unsafeCast(this);
            injector.injectSheet(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this fragment get the context from FragmentComponentManager.createContextWrapper, and the original
        // inflater is left unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the superclass factory, which is passed in as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
