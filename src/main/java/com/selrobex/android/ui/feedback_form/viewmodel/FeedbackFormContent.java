/*
 * Holds one shared BindingInflater, built at class load by ComposableLambdaKt.c from the icon
 * singleton; getContent returns that static field.
 */
package com.selrobex.android.ui.feedback_form.viewmodel;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.BindingInflater;

public final class FeedbackFormContent {
    public static final FeedbackFormContent INSTANCE = new FeedbackFormContent();
    public static BindingInflater content = ComposableLambdaKt.c(-309868525, false, FeedbackFormIconContent.INSTANCE);
    public final BindingInflater getContent() { return content; }
}
