/*
 * Static setter that stores a presenter in a CommonHeaderView's headerPresenter field.
 */
package com.selrobex.android.cores.core_common_components;

public abstract class CommonHeaderFieldInjector {

    public static void setHeaderPresenter(CommonHeaderView commonHeaderView, f8.a_2 presenter) {
        commonHeaderView.headerPresenter = presenter;
    }
}
