/*
 * Fragment base that wraps its context for dependency injection and injects itself once on attach.
 * getContext(), both onAttach overloads and onGetLayoutInflater() go through
 * FragmentComponentManager wrappers. inject() takes the component from this object and injects
 * this instance as a SavedMealHostFragment.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.ui.NavigationTarget;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class HiltFragmentBase extends AbstractFragment {

   private ContextWrapper componentContext;

   private boolean disableGetContext;

   private boolean injected = false;

   /**
    * Package-private, so only subclasses in this package can call it. The NavigationTarget is
    * passed straight to AbstractFragment.
    */
   HiltFragmentBase(NavigationTarget fragmentInfo) {
      super(fragmentInfo);
   }

   private void ensureComponentContext() {
      if(this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

    @Override
    public Context getContext() {
        // Returns null while there is no host context and the flag is false, which is always the
        // case before the first attach.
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
        // checkState throws if an earlier attach built the wrapper from a different activity. On
        // the first attach the wrapper is null, so the check passes.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

   @Override
   protected void inject() {
      if(!this.injected) {
         // The flag keeps repeated attaches to a single injection. The cast to
         // GeneratedComponentManager requires the concrete object to implement it.
         this.injected = true;
          ((SavedMealHostInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SavedMealHostFragment) UnsafeCasts.unsafeCast(this));
      }

   }
}
