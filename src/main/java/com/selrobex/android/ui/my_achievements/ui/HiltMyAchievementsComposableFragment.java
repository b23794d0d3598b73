package com.selrobex.android.ui.my_achievements.ui;

import an.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.c_2;
import cn.d_2;
import cn.e_2;

import com.selrobex.android.ui.FragmentInfo;
import com.selrobex.android.ui.fragments.AbstractComposeFragment2;

import wm.a_2;

public abstract class HiltMyAchievementsComposableFragment
        extends AbstractComposeFragment2 {

    /**
     * Built on first need and never reset afterwards.
     */
    private ContextWrapper componentContext11;

    private boolean contextAttached;

    private boolean injected15 = false;

    HiltMyAchievementsComposableFragment(FragmentInfo fragmentInfo2) {
        super(fragmentInfo2);
    }

    /**
     * Builds the wrapper only on the first call; contextAttached is captured at that moment and
     * never refreshed.
     */
    private void ensureComponentContext() {
        if (componentContext11 == null) {
            componentContext11 = f_2.b(super.D2(), this);
            contextAttached = a_2.a(super.D2());
        }
    }

    @Override
    public Context D2() {
        // Returns null whenever super has none and contextAttached is false, even if a wrapper was
        // built earlier.
        if (super.D2() == null && !contextAttached) {
            return null;
        }
        ensureComponentContext();
        return componentContext11;
    }

    @Override
    public void H3(Activity activity) {
        super.H3(activity);
        // Read before ensureComponentContext, so the check sees any wrapper from an earlier
        // attach; per the message, attaching again with a different context is rejected.
        ContextWrapper contextWrapper = componentContext11;
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        ensureComponentContext();
        inject();
    }

    @Override
    public void I3(Context context) {
        super.I3(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater U3(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.U3(savedInstanceState);
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }

    @Override
    protected void inject() {
        // The flag is set before injecting, so both attach paths inject at most once and a failing
        // injection is not retried.
        if (!injected15) {
            injected15 = true;
            MyAchievementsComposableFragmentInjector injector =
                    (MyAchievementsComposableFragmentInjector) ((c_2) e_2.a(
                            this
                    )).W0();
            injector.injectFragment((MyAchievementsComposableFragment) e_2.a(this));
        }
    }
}
