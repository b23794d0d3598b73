package com.selrobex.android.cores.core_common_components.notification_centre.ui;

import an.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseCyteRenSheet extends BottomSheetDialogFragment implements cn.c_2 {
    private ContextWrapper componentContext;
    private boolean contextInjected;
    private final Object componentLock = new Object();
    private volatile f_2 componentManager;
    private boolean injected = false;

    /**
     * The body runs only once, so both fields stay fixed after the first attach.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            contextInjected = wm.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach this returns null instead of building the wrapper from a null base
        // context.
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
        // Holds on the first attach, when no wrapper exists yet, or when the wrapper resolves to
        // this same activity.
        cn.d_2.c(wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectSheet();
    }

    @Override
    public void onAttach(Context context) {
        // AndroidX may call both onAttach overloads for one attach. The flags keep setup and
        // injection to a single run.
        super.onAttach(context);
        ensureContext();
        injectSheet();
    }

    public final f_2 getComponentManager() {
        // Double-checked locking: volatile makes the instance built under the lock visible to
        // threads that skip the lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    // Runs the generated member injection once per instance.
    protected void injectSheet() {
        if (!injected) {
            injected = true;
            CyteRenInjector injector = (CyteRenInjector) W0();
            CyteRenBottomSheetFragment fragment = (CyteRenBottomSheetFragment) cn.e_2.a(this);
            injector.injectSheet(fragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this fragment get the context from f_2.c, and the original
        // inflater is left unchanged.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object W0() {
        return getComponentManager().W0();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return zm.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }
}
