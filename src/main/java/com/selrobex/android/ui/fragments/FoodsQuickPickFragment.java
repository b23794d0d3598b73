/*
 * Quick-pick screen that reloads its data whenever the foods refresh action is broadcast locally.
 * A single receiver, created with the fragment, is registered in C2 and unregistered in H2, so
 * those two calls must pair up on the same instance.
 */
package com.selrobex.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrobex.android.R;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.Broadcasts;

import java.util.HashMap;

import kotlin.z.c.m_2;

public final class FoodsQuickPickFragment extends QuickPickFragment {
    /**
     * Created once per fragment, so unregistering in H2 removes the exact instance that C2
     * registered.
     */
    private final RefreshReceiver refreshReceiver;
    private HashMap findViewCache;

    private final class RefreshReceiver extends BroadcastReceiver {
        public RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            m_2.d(context, "context");
            m_2.d(intent, "intent");
            // Reloads on every matching broadcast, without reading anything from the intent.
            FoodsQuickPickFragment.this.reloadData();
        }
    }

    public FoodsQuickPickFragment() {
        super(ScreenInfo.Companion.getFoodEditPreviewScreen());
        this.refreshReceiver = new RefreshReceiver();
    }

    @Override
    public void J2() {
        super.J2();
        clearFindViewByIdCache();
    }

    @Override
    public void C2(Bundle bundle) {
        super.C2(bundle);
        Context context = C3();
        m_2.c(context, "requireContext()");
        Broadcasts.registerLocalReceiver(context, this.refreshReceiver, Broadcasts.Companion.getFoodsRefreshAction());
    }

    @Override
    public void H2() {
        Context context = C3();
        m_2.c(context, "requireContext()");
        // Unregistered before super.H2, mirroring C2, which registers only after super.C2.
        Broadcasts.unregisterLocalReceiver(context, this.refreshReceiver);
        super.H2();
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.shared_foods;
    }
}
