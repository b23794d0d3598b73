/*
 * Remote image view whose measured width can be capped by a maxWidth styleable attribute. Its
 * files live in the photo directory, and loaded bitmaps are saved with BitmapSaveTask.
 * readAttributes runs once from init and stores the cap, with Integer.MIN_VALUE standing for no
 * attribute. onMeasure then narrows the width spec before the superclass measures.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View

import com.selrobex.android.R.styleable as StyleableIds

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_network.task.BitmapSaveTask

import java.io.File

/**
 * Class for showing remote resource.
 */
class MealPlanSummaryImageView(context: Context, attrs: AttributeSet) : RemoteImageViewV2(context, attrs) {

    /**
     * Maximum width for this element.
     */
    private var maxWidth = Integer.MIN_VALUE

    init {
        readAttributes(context, attrs)
    }

    /**
     * Constrains [widthSpec] of [View.MeasureSpec] to [newWidthSize].
     */
    private fun clampWidthSpec(widthSpec: Int, newWidthSize: Int): Int = if (View.MeasureSpec.getSize(widthSpec) > newWidthSize)
        /**
         * The original mode is kept and only the size shrinks. For example, EXACTLY 500 with a cap
         * of 300 becomes EXACTLY 300, while a spec of 200 is returned unchanged.
         */
        View.MeasureSpec.makeMeasureSpec(
            newWidthSize,
            View.MeasureSpec.getMode(widthSpec)
        )
    else widthSpec

    /**
     * Reading attributes from provided [attrs].
     */
    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val originalArr = context.obtainStyledAttributes(
            attrs,
            StyleableIds.MealPlanSummaryImageView,
            0,
            0
        )
        try {
            maxWidth = originalArr.getDimensionPixelOffset(
                StyleableIds.MealPlanSummaryImageView_maxWidth,
                Integer.MIN_VALUE
            )
        } finally {
            // Recycling in finally returns the TypedArray even if reading the dimension throws.
            originalArr.recycle()
        }
    }

    /**
     * The !! throws if FileIOSupport returns no photo directory.
     */
    override fun getCacheDirectory(context: Context): File = FileIOSupport.getPhotoDirectory(context)!!

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidthMeasureSpec = widthMeasureSpec
        // The width spec is clamped only when the attribute was set; otherwise the parent's spec
        // passes through untouched.
        if (Integer.MIN_VALUE != maxWidth) newWidthMeasureSpec =
            clampWidthSpec(
                widthMeasureSpec,
                maxWidth
            )
        super.onMeasure(
            newWidthMeasureSpec,
            heightMeasureSpec
        )
    }

    override fun onImageBitmapReady(context: Context, imageFile: File, imageBitmap: Bitmap) {
        BitmapSaveTask(null, null, context, imageFile, imageBitmap).execute()
    }
}
