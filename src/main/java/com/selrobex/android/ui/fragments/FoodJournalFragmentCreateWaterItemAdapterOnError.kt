/*
 * Returns the callback's onPositiveActionClicked as a plain function reference for error handling.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.SimpleCallback

internal fun SimpleCallback.onErrorCallback(): () -> Unit = this::onPositiveActionClicked
