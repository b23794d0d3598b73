/*
 * Receives start, finish and error notices of a resource load, and supplies a Context.
 */
package com.selrobex.android.core.ui;

import android.content.Context;

public interface ResourceLoadingView {
    void showLoadingStart();

    void showLoadingFinish(String resultMsg);

    void showLoadingError(String errorMsg);

    Context getContext();
}
