/*
 * A Hilt-style base for the add-exercise host. It wraps the fragment's context in a component
 * context, injects dependencies once on attach, and gives layout inflation the same kind of
 * wrapped context. ensureComponentContext creates the wrapper lazily the first time getContext or
 * onAttach needs it. inject then reaches the generated component through this instance.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.NavigationTarget;

public abstract class ExerciseAddBaseFragment extends AbstractFragment {

    private ContextWrapper contextWrapper;

    private boolean usesHiltContext;

    private boolean injected5 = false;

    /**
     * The package-private constructor limits subclasses to this package.
     */
    ExerciseAddBaseFragment(NavigationTarget info) {
        super(info);
    }


    /**
     * Creates the wrapper only once per instance; later calls keep the first wrapper and flag.
     */
    private void ensureComponentContext() {
        if (this.contextWrapper == null) {
            Context base = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(base, this);
            this.usesHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(base);
        }
    }

    @Override
    public Context getContext() {
        // While detached this returns null, unless FragmentGetContextFix reported the fix as
        // disabled; in that case the wrapper is still returned.
        if (super.getContext() == null && !this.usesHiltContext) {
            return null;
        }
        ensureComponentContext();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must belong to this same activity, so a fragment
        // reattached to a different activity fails here.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // AndroidX Fragment's onAttach(Context) also calls onAttach(Activity), so inject is
        // reached twice. The injected5 guard keeps injection to a single run.
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment receive a component context wrapper as well.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }


    @Override
    protected void inject() {
        if (this.injected5) {
            return;
        }
        // The flag is set before injecting. The casts below require this instance to be an
        // ExerciseAddFragment that implements GeneratedComponentManager.
        this.injected5 = true;
        ((ExerciseAddFragmentComponent)((GeneratedComponentManager<?>)UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectFragment(UnsafeCasts.<ExerciseAddFragment>unsafeCast(this));
    }
}
