/*
 * Listener with four callbacks that carry no arguments.
 */
package com.selrobex.android.dialogs;

public interface StepListener {
    void onFirst();
    void onSecond();
    void onThird();
    void onFourth();
}
