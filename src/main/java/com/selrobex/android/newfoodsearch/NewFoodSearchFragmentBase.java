/*
 * Hilt base for a bottom-sheet dialog fragment. It wraps the host context so the fragment's
 * dependency component can be reached, builds that component lazily on first request, and injects
 * the fragment once when it attaches. Each onAttach overload first sets up the wrapper, then calls
 * injectIfNeeded. That method fetches the component through generatedComponent, casts it to
 * NewFoodSearchBottomSheetInjector and injects the fragment as
 * NewFoodSearchComposableBottomSheetFragment. getContext and onGetLayoutInflater hand out wrapped
 * contexts, and view-model creation goes through DefaultViewModelFactories.
 */
package com.selrobex.android.newfoodsearch;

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

public abstract class NewFoodSearchFragmentBase extends BaseBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Built from the first non-null base context. It is then reused by getContext and compared
     * against the attaching activity in onAttach(Activity).
     */
    private ContextWrapper contextWrapper;
    /**
     * Read from the base context when the wrapper is built. While it is false, getContext returns
     * null whenever the base context is null.
     */
    private boolean disableGetContext;
    /**
     * volatile so that the double-checked build in getComponentManager publishes a fully
     * constructed manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Keeps injection to a single run, even though both onAttach overloads and any later re-attach
     * reach injectIfNeeded.
     */
    private boolean injected = false;

    /**
     * Runs its body at most once; later calls keep the first wrapper even if super.getContext() changes.
     */
    private void initializeComponentContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach, disableGetContext is still false and the base context is null,
        // so callers get null, as with a plain fragment.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        // If disableGetContext is true, the existing wrapper is still returned after super.getContext()
        // becomes null.
        initializeComponentContext();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On re-attach, the existing wrapper must resolve to the same activity, or checkState
        // throws. On the first attach no wrapper exists yet, so the check passes.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same setup without the activity check. Repeat calls do nothing further, because of the
        // wrapper null check and the injected flag.
        initializeComponentContext();
        injectIfNeeded();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The unlocked read skips the lock once a manager exists, and the
        // second read stops two threads that both saw null from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable hook that getComponentManager calls at most once per fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater with a wrapped context, so views inflated for this fragment get the
        // wrapped context rather than the bare host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The first call here creates the component manager. During onAttach it is reached through
        // injectIfNeeded.
        return getComponentManager().generatedComponent();
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            // The flag is set before inject runs, so a nested call or a failure during injection
            // does not cause a second attempt.
            this.injected = true;
            ((NewFoodSearchBottomSheetInjector) generatedComponent()).inject(UnsafeCasts.<NewFoodSearchComposableBottomSheetFragment>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt view models can be created for this fragment. Other
        // view models fall back to the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
