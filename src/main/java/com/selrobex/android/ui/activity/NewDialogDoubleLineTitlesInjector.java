/*
 * Component contract whose single method injects a NewDialogDoubleLineTitlesActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface NewDialogDoubleLineTitlesInjector {
  void injectNewDialogDoubleLineTitles(
      NewDialogDoubleLineTitlesActivity newDialogDoubleLineTitlesActivity);
}
