/*
 * Interface through which a component injects members into NewDialogDoubleLineTitlesActivity
 * instances.
 */
package com.selrobex.android.ui.activity;

public interface NewDialogDoubleLineTitlesActivityInjector {

    // Field/memberInject registration for NewDialogDoubleLineTitlesActivity
    void inject(NewDialogDoubleLineTitlesActivity instance);
}
