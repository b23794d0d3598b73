/*
 * Base LinearLayout that injects its header once, from its constructor, using a component object
 * created lazily and cached per view. W0 and getComponent share that one cached object, and
 * injectHeader feeds the view returned by cn.e_2.a(this) to the injector it yields.
 */
package com.selrobex.android.cores.core_common_components;

import an.g_2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CommonHeaderLayout extends LinearLayout implements cn.c_2 {
    private boolean injected;
    private g_2 componentManager;

    CommonHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction, so a subclass's own fields still hold their defaults when
        // injection happens.
        injectHeader();
    }

    @Override
    public final Object W0() {
        return getComponent().W0();
    }

    public final g_2 getComponent() {
        if (componentManager == null) {
            componentManager = createComponent();
        }
        return componentManager;
    }

    /**
     * Overridable hook that getComponent calls only while no component is cached.
     */
    protected g_2 createComponent() {
        return new g_2(this, false);
    }

    // Runs the generated member injection once per instance.
    protected void injectHeader() {
        if (!injected) {
            injected = true;
            // The component must implement CommonHeaderInjector, or this cast throws
            // ClassCastException.
            CommonHeaderInjector injector = (CommonHeaderInjector) W0();
            CommonHeaderView headerView = (CommonHeaderView) cn.e_2.a(this);
            injector.injectHeader(headerView);
        }
    }
}
