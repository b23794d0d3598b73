/*
 * Sets up Hilt injection for AssistantSurveyDialogFragment, extending BottomSheetDialogFragment
 * directly rather than BaseBottomSheetDialogFragment. Each attach override calls super, stores
 * componentContext once, then injects a single time through the object T0 returns. B2 and S3
 * expose the stored context, and one f_2 is built lazily under componentLock.
 */
package com.selrobex.android.dialogs.assistant_survey.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.l1_2;

import cn.f_2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import en.e_2;

/**
 * Hilt base: supplies the component context and injects the dialog once on attach.
 */
public abstract class AssistantSurveySheetHiltBase extends BottomSheetDialogFragment implements en.c_2 {
    private ContextWrapper componentContext;
    private boolean contextCheckDisabled;
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            // Both fields come from the first super context seen and are never refreshed; F3
            // checks later attaches against this stored value.
            this.componentContext = f_2.b(super.B2(), this);
            this.contextCheckDisabled = ym.a_2.a(super.B2());
        }
    }

    @Override
    public Context B2() {
        if (super.B2() == null && !this.contextCheckDisabled) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public void F3(Activity activity) {
        super.F3(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Passes on the first attach, or when f_2.d of the stored wrapper is the same Activity
        // instance; a different Activity fails the condition.
        en.d_2.c(contextWrapper == null || f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectIfNeeded();
    }

    @Override
    public void G3(Context context) {
        super.G3(context);
        ensureComponentContext();
        injectIfNeeded();
    }

    public final f_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            // The flag is raised before the call, so a thrown injection is not retried; the casts
            // need this to be an AssistantSurveyDialogFragment and T0 to return its injector.
            this.injected = true;
            ((AssistantSurveyDialogFragmentInjector) T0()).injectAssistantSurveyDialogFragment((AssistantSurveyDialogFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater S3(Bundle savedInstanceState) {
        LayoutInflater inflater = super.S3(savedInstanceState);
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object T0() {
        return getComponentManager().T0();
    }

    @Override
    public l1_2.c_2 m1() {
        return bn.a_2.b(this, super.m1());
    }
}
