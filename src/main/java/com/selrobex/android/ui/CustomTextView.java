/*
 * Text view that lets callers run code after each draw and each layout pass. onDraw and onLayout
 * call the base implementation first and only then the registered listener, passing this view, so
 * a listener sees the text already drawn or laid out. Each setter keeps one listener and replaces
 * any earlier one, and null disables the callback.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public final class CustomTextView extends AppCompatTextView {
    private OnLayoutListener layoutListener;
    private OnCustomDrawListener customDrawListener;

    public interface OnLayoutListener {
        void onLayout(TextView textView);
    }

    public interface OnCustomDrawListener {
        void onCustomDraw(TextView textView);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        OnCustomDrawListener onCustomDrawListener;
        super.onDraw(canvas);
        // Runs on every draw, so the listener should do little work; nothing here removes it after
        // one call.
        if (!(this.customDrawListener == null || (onCustomDrawListener = this.customDrawListener) == null)) {
            onCustomDrawListener.onCustomDraw(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        OnLayoutListener onLayoutListener;
        super.onLayout(changed, left, top, right, bottom);
        if (!(this.layoutListener == null || (onLayoutListener = this.layoutListener) == null)) {
            onLayoutListener.onLayout(this);
        }
    }

    public final void setOnCustomDrawListener(OnCustomDrawListener onCustomDrawListener) {
        this.customDrawListener = onCustomDrawListener;
    }

    public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.layoutListener = onLayoutListener;
    }
}
