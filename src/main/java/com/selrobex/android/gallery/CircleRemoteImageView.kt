/*
 * Draws the view's drawable as a circle filled through a BitmapShader, with an optional stroke
 * ring of borderThickness in borderColor, and saves loaded remote bitmaps through BitmapSaveTask.
 * Each image setter converts the new drawable to a bitmap in refreshBitmap. Those setters, size
 * changes and padding changes all go through updateShader, which rebuilds the shader, paints,
 * rectangles, radii and scale matrix that onDraw reads. updateShader calls made before setupView
 * has run are deferred through pendingUpdate. Only CENTER_CROP is accepted as scale type, and
 * adjustViewBounds cannot be turned on.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_network.task.BitmapSaveTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.squareup.picasso.Picasso

import java.io.File

/**
 * Draws remote URI as a circle with border.
 */
open class CircleRemoteImageView(context: Context, attrs: AttributeSet) : RemoteImageViewV2(context, attrs) {
    companion object {
        const val DEFAULT_BORDER_WIDTH = 8

        /**
         * Default value for [ImageView.ScaleType]
         */
        private val DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP

        /**
         * Default value for [Bitmap.Config]
         */
        private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888

        /**
         * Size of bitmap to create out of [ColorDrawable]'s color
         */
        private const val COLOR_BITMAP_SIZE = 2
    }

    /**
     * Current [Bitmap] to draw.
     *
     * [bitmap] must be refreshed every time after [drawable] is changed.
     */
    private var bitmap: Bitmap? = null

    /**
     * Instance of [BitmapShader] created out of [bitmap]
     */
    private var shader: BitmapShader? = null

    /**
     * Width of this view's drawable
     */
    private var bitmapWidth: Int = 0

    /**
     * Height of this view's drawable
     */
    private var bitmapHeight: Int = 0

    /**
     * Radius of the drawn image circle
     */
    private var imageRadius: Float = 0f

    /**
     * [ColorFilter] applied to [imagePaint]
     */
    private var colorFilter: ColorFilter? = null

    // Shader updates requested before setup finished are deferred until then
    private var initialized = false
    /**
     * Set by updateShader when it is called before initialization; setupView consumes it once and
     * clears it.
     */
    private var pendingUpdate = false

    /**
     * Rectangle in which to draw the image circle.
     */
    private val imageRect = RectF()

    /**
     * Rectangle in which to draw the border.
     */
    private val borderRect = RectF()

    /**
     * Matrix used to scale the bitmap used for the [BitmapShader]
     */
    private val shaderMatrix = Matrix()

    /**
     * [Paint] used to paint the image circle
     */
    private val imagePaint = Paint()

    /**
     * [Paint] used to paint the border.
     */
    private val borderPaint = Paint()

    /**
     * Radius of the border
     */
    private var borderRadius: Float = 0f

    /**
     * This block must stay below the property declarations, because Kotlin runs initializers in
     * source order. If it moved up, setupView could reach updateShader while the paints and
     * rectangles are still unset.
     */
    init {
        setupView()
    }

    /**
     * Applies [colorFilter] to [imagePaint]
     */
    private fun applyColorFilter() = imagePaint.setColorFilter(colorFilter)

    /**
     * Computes square bounds for this view.
     */
    private fun computeSquareBounds(): RectF {
        // The circle is the largest square inside the padding, centred on the longer axis. For
        // example, a 100x60 view without padding gives side 60, left 20 and top 0.
        val availableWidth: Int = width - getPaddingLeft() - getPaddingRight()
        val availableHeight: Int = height - getPaddingTop() - getPaddingBottom()
        val sideLength = Math.min(availableWidth, availableHeight)
        val left: Float = getPaddingLeft() + (availableWidth - sideLength) / 2f
        val top: Float = getPaddingTop() + (availableHeight - sideLength) / 2f
        return RectF(
            left,
            top,
            left + sideLength,
            top + sideLength
        )
    }

    /**
     * Creates a [Bitmap] out of the given [drawable], or null if that fails.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // A BitmapDrawable's own bitmap is used as is, without drawing it into a new one.
        if (drawable is BitmapDrawable) return drawable.bitmap
        return try {
            // A ColorDrawable reports no intrinsic size, so a 2x2 bitmap is used; its colour is
            // uniform and the CLAMP shader stretches it. Other drawables without an intrinsic size
            // make createBitmap throw, and that throw is caught below.
            when (drawable) {
                is ColorDrawable -> Bitmap.createBitmap(
                    COLOR_BITMAP_SIZE,
                    COLOR_BITMAP_SIZE,
                    BITMAP_CONFIG
                )
                else -> Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    BITMAP_CONFIG
                )
            }.also {
                Canvas(it).run {
                    // Inside run, width and height resolve to the Canvas receiver, so the drawable
                    // is drawn at the bitmap's size, not the view's.
                    drawable.setBounds(
                        0,
                        0,
                        width,
                        height
                    )
                    drawable.draw(this)
                }
            }
        } catch (e: Exception) {
            // A failed conversion leaves bitmap null, so onDraw draws nothing, not even the
            // border.
            e.printStackTrace()
            null
        }
    }

    /**
     * Finishes setting up this [ImageView].
     */
    private fun setupView() {
        // The superclass setter is called directly because the override below returns early for
        // CENTER_CROP without passing it on.
        super.setScaleType(DEFAULT_SCALE_TYPE)

        initialized = true
        // The outline is built from borderRect, so clipping and elevation shadows follow the
        // circle.
        outlineProvider = RoundOutlineProvider()

        if (pendingUpdate) {
            updateShader()
            pendingUpdate = false
        }
    }

    /**
     * Refresh [bitmap] field and then calls [updateShader] method to renew it's state.
     */
    private fun refreshBitmap() {
        bitmap = drawableToBitmap(drawable)
        updateShader()
    }

    /**
     * Re-created [BitmapShader] from [bitmap] and then paint calculated values for this view.
     * If the view has zero size, calculation won't proceed.
     */
    private fun updateShader() {
        if (!initialized) {
            pendingUpdate = true
            return
        }

        // The shader is skipped only when both dimensions are zero, before the first layout.
        if (0 == width && 0 == height) return

        // Without a bitmap, the old shader is left in place and invalidate lets onDraw's null
        // check clear the circle.
        val currentBitmap = bitmap ?: run {
            invalidate()
            return
        }

        shader = BitmapShader(
            currentBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )

        imagePaint.run {
            isAntiAlias = true
            shader = this@CircleRemoteImageView.shader
        }

        // The superclass border thickness is read once, so the paint and the geometry use the same
        // value.
        val borderThickness = borderThickness
        borderPaint.run {
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = borderColor
            strokeWidth = borderThickness.toFloat()
        }

        bitmapHeight = currentBitmap.height
        bitmapWidth = currentBitmap.width

        borderRect.set(computeSquareBounds())
        // The stroke is centred on its path, so half the thickness is taken off each side. For
        // example, a 60 px square with an 8 px border gives radius 26, and the ring spans 22 to 30
        // from the centre, touching the bounds.
        borderRadius = minOf(
            (borderRect.height() - borderThickness) / 2f,
            (borderRect.width() - borderThickness) / 2f
        )

        imageRect.set(borderRect)
        // The image is inset by one pixel less than the border so it runs under the ring's inner
        // edge. For example, 60 px with an 8 px border gives a 46 px image of radius 23, past the
        // ring's inner edge at 22.
        if (borderThickness > 0) {
            imageRect.inset(
                borderThickness - 1f,
                borderThickness - 1f
            )
        }

        imageRadius = minOf(
            imageRect.height() / 2f,
            imageRect.width() / 2f
        )

        applyColorFilter()
        updateShaderMatrix()
        invalidate()
    }

    /**
     * Calculates shader matrix for this view
     */
    private fun updateShaderMatrix() {
        var dx = 0f
        var dy = 0f

        shaderMatrix.set(null)

        val scale: Float
        // Comparing cross products picks the centre-crop axis without division. For example, a
        // 200x100 bitmap in a 46x46 rect gives 9200 > 4600, so the scale is 0.46, the scaled width
        // is 92 and dx is -23, cropping both sides equally.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight.toFloat()
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = imageRect.width() / bitmapWidth.toFloat()
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(
            scale,
            scale
        )
        // Adding 0.5 before toInt rounds the offset for non-negative values; negative offsets
        // truncate toward zero, so -23 becomes -22. The offset is added to imageRect's origin
        // because the shader works in canvas coordinates.
        shaderMatrix.postTranslate(
            (dx + 0.5f).toInt() + imageRect.left,
            (dy + 0.5f).toInt() + imageRect.top
        )
        shader?.setLocalMatrix(shaderMatrix)
    }

    /**
     * The !! throws if FileIOSupport returns no storage directory.
     */
    override fun getCacheDirectory(context: Context): File = FileIOSupport.getStorageDirectory(context)!!

    /**
     * Both getters report this class's own values, not ImageView's stored ones.
     */
    override fun getColorFilter(): ColorFilter? = colorFilter

    override fun getScaleType(): ImageView.ScaleType = DEFAULT_SCALE_TYPE

    override fun onDraw(canvas: Canvas) {
        if (null == bitmap) return
        canvas.run {
            drawCircle(
                imageRect.centerX(),
                imageRect.centerY(),
                imageRadius,
                imagePaint
            )

            if (borderThickness > 0)
                drawCircle(
                    borderRect.centerX(),
                    borderRect.centerY(),
                    borderRadius,
                    borderPaint
                )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // All geometry depends on the view size, so every size change rebuilds it.
        updateShader()
    }

    override fun onImageBitmapReady(context: Context, imageFile: File, imageBitmap: Bitmap) {
        BitmapSaveTask(
            null,
            null,
            context,
            imageFile,
            imageBitmap
        ).execute()
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        // Passing false is accepted but is not forwarded to ImageView.
        if (adjustViewBounds) throw IllegalArgumentException("adjustViewBounds not supported.")
    }

    override fun setColorFilter(cf: ColorFilter) {
        // An equal filter returns early, avoiding a repaint.
        if (cf == colorFilter) return

        colorFilter = cf
        applyColorFilter()
        invalidate()
    }

    override fun setImageBitmap(bm: Bitmap) {
        // Each image setter calls super first, so drawable already holds the new image when
        // refreshBitmap converts it.
        super.setImageBitmap(bm)
        refreshBitmap()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        refreshBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        refreshBitmap()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        refreshBitmap()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Padding changes move the square bounds, so the geometry is recomputed.
        updateShader()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        updateShader()
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        // Any scale type other than CENTER_CROP throws, because updateShaderMatrix always
        // centre-crops.
        if (scaleType == DEFAULT_SCALE_TYPE) return
        throw IllegalArgumentException(
            String.format(
                "ScaleType %s not supported.",
                scaleType
            )
        )
    }

    /**
     * Loading drawable resource into this view
     */
    fun loadDrawableResource(@DrawableRes drawableInt: Int) {
        context
        // Picasso delivers the loaded resource through the image setters above, which refresh the
        // bitmap; noFade keeps the plain drawable.
        Picasso.get().load(drawableInt).noFade()?.into(this)
    }

    /**
     * Class for outlining this view as a circle.
     */
    private inner class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(
            view: View,
            outline: Outline
        ) {
            val bounds = Rect()
            // borderRect is rounded out to whole pixels, and a corner radius of half the width
            // makes the rounded rectangle a circle. The rect stays empty until updateShader first
            // sets it.
            borderRect.roundOut(bounds)
            outline.setRoundRect(
                bounds,
                bounds.width() / 2.0f
            )
        }
    }
}
