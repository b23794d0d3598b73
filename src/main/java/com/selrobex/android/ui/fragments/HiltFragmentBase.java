package com.selrobex.android.ui.fragments;

import com.selrobex.android.ui.FragmentInfo;

import managers.ComponentContextWrapperFactory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import components.ComponentInjectors;
import components.GeneratedComponentHolder;
import components.Preconditions;

import flags.ComponentContextChecker;

/**
 * Fragment base that wraps its context in a component context and injects itself once when
 * attached.
 */
public abstract class HiltFragmentBase extends AbstractFragment {

   private ContextWrapper componentContext;

   private boolean disableGetContext;

   private boolean injected = false;

   HiltFragmentBase(FragmentInfo fragmentInfo) {
      super(fragmentInfo);
   }

   private void ensureComponentContext() {
      // The wrapper is built on first need and reused for the fragment's lifetime.
      if(this.componentContext == null) {
         this.componentContext = ComponentContextWrapperFactory.createWrapper(super.getContext(), this);
         this.disableGetContext = ComponentContextChecker.hasComponentContext(super.getContext());
      }
   }

    @Override
    public Context getContext() {
        // Before attach this returns null unless disableGetContext was set when the wrapper was
        // built.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        this.ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A second attach must come from the same activity as the existing wrapper.
        Preconditions.checkState(componentContext == null || ComponentContextWrapperFactory.getActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(ComponentContextWrapperFactory.createInflaterContext(inflater, this));
    }

   @Override
   protected void inject() {
      // The flag is set before injecting, so repeated onAttach calls inject only once.
      if(!this.injected) {
         this.injected = true;
          ((SavedMealHostFragment_GeneratedInjector) ((GeneratedComponentHolder) ComponentInjectors.getInjector(this)).generatedComponent()).injectSavedMealHostFragment((SavedMealHostFragment) ComponentInjectors.getInjector(this));
      }

   }
}
