/*
 * Contract for injecting dependencies into a CommonHeaderView.
 */
package com.selrobex.android.cores.core_common_components;

public interface CommonHeaderInjector {
    public abstract void injectHeader(CommonHeaderView commonHeaderView);
}
