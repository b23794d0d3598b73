/*
 * Binds a CustomEntryImageCaptureFragment to the m0.a_2 callback. Each image passed to b goes to
 * the fragment's forwardFrameToAnalyzer, and a delegates to l0_2.a.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments;

import android.util.Size;

import androidx.camera.core.f1_2;
import androidx.camera.core.l0_2;
import androidx.camera.core.m0;

public final /* synthetic */ class CustomEntryImageCaptureCallback implements m0.a_2 {
    /**
     * Set once in the constructor, so every call to b targets this same fragment.
     */
    public final /* synthetic */ CustomEntryImageCaptureFragment fragment;

    public CustomEntryImageCaptureCallback(CustomEntryImageCaptureFragment customEntryImageCaptureFragment) {
        this.fragment = customEntryImageCaptureFragment;
    }

    @Override
    public Size a() {
        return l0_2.a(this);
    }

    public final void b(f1_2 image) {
        CustomEntryImageCaptureFragment.forwardFrameToAnalyzer(this.fragment, image);
    }
}
