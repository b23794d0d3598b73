/*
 * A LinearLayout base that runs injection from its constructor. injectOnce casts the result of T0
 * to CommonHeaderViewInjector and injects this view as a CommonHeaderView. T0 delegates to a
 * component manager that is created on first use and kept in a field.
 */
package com.selrobex.android.cores.core_common_components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.g_2;

import en.c_2;
import en.e_2;

public abstract class InjectableLinearLayout extends LinearLayout implements c_2 {
    private g_2 componentManager;
    /**
     * Lets injectOnce run its body at most once per instance.
     */
    private boolean injected = false;

    InjectableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectOnce();
    }

    @Override
    public final Object T0() {
        return getComponentManager().T0();
    }

    public final g_2 getComponentManager() {
        // Created on first call without locking, unlike the double-checked creation in
        // NotificationCentreSheetBase.
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /**
     * Runs inside the constructor through injectOnce, so an override executes before subclass
     * field initializers.
     */
    protected g_2 createComponentManager() {
        return new g_2(this, false);
    }

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((CommonHeaderViewInjector) T0()).inject((CommonHeaderView) e_2.a(this));
        }
    }
}
