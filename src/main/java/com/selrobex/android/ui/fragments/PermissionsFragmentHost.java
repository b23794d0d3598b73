/*
 * Host contract for the permission flow: it exposes the host's context, fragment manager and
 * coroutine scope and receives grant, denial, rationale and dialog callbacks. Defaults holds
 * static fallback bodies.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public interface PermissionsFragmentHost {
    CoroutineScope getCoroutineScope();

    void onPermissionGranted();

    void requestPermissions(String[] permissions, int requestCode);

    boolean shouldShowRequestPermissionRationale(String permission);

    void setBackEnabled(boolean enabled);

    void setPermissionRequested(boolean requested);

    void setRationaleShown(boolean shown);

    void onPermissionDenied();

    Context getHostContext();

    boolean canShowDialog();

    void setPermanentlyDenied(boolean denied);

    void showNoPermission();

    FragmentManager getFragmentManagerHost();

    void dismissDialogs();

    abstract class Defaults {
        public static CoroutineScope createCoroutineScope(PermissionsFragmentHost host) {
            // Ignores host and builds a new Main-dispatcher scope on each call, so two calls give
            // two separate scopes.
            return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        }

        public static boolean isEnabled(PermissionsFragmentHost host) {
            // Always true, whatever host is passed.
            return true;
        }
    }
}
