package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The month title's arrow buttons: an image view that takes its press highlight from its
 * foreground, as set in the layout.
 */
public class ForegroundImageView extends AppCompatImageView {
    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
