// Stand-in for the Android-Image-Cropper's CropImageView (no registry serves it): shows a bitmap fitted
// into the view with a crop window over it (a rectangle or an oval, square when the aspect ratio is
// fixed). Dragging inside the window moves it, dragging near its corner resizes it. The cropped
// bitmap is the part of the image under the window's bounds, handed to the completion listener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /**
     * FIT_CENTER is the only scale type here, and fitImage always fits centred whatever type is
     * set, while the library also offers types such as CENTER_CROP and CENTER_INSIDE.
     */
    public enum ScaleType {
        FIT_CENTER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean fixedAspectRatio;
    private boolean autoZoomEnabled = true;
    private OnCropImageCompleteListener completeListener;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.setEmpty();
        fitImage();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        window.setEmpty();
        fitImage();
        invalidate();
    }

    /** Held only: the window is always shown at the image's fitted scale. */
    public void setAutoZoomEnabled(boolean enabled) {
        autoZoomEnabled = enabled;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        invalidate();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
        fitImage();
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    /** Crops off the main thread and hands the result to the completion listener on the main thread. */
    public void getCroppedImageAsync() {
        if (bitmap == null || window.isEmpty()) return;
        Bitmap source = bitmap;
        RectF inImage = new RectF(window);
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapRect(inImage);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int left = Math.max(0, Math.round(inImage.left));
            int top = Math.max(0, Math.round(inImage.top));
            int width = Math.min(source.getWidth() - left, Math.round(inImage.width()));
            int height = Math.min(source.getHeight() - top, Math.round(inImage.height()));
            Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
            main.post(() -> {
                if (completeListener != null) completeListener.onCropImageComplete(this, new CropResult(cropped));
            });
        }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        window.setEmpty();
        fitImage();
    }

    /** Fits the image into the view, centred, and puts the largest centred window over it. */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.setRectToRect(imageRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageMatrix.mapRect(imageRect);
        if (window.isEmpty()) {
            window.set(imageRect);
            if (fixedAspectRatio) {
                float side = Math.min(imageRect.width(), imageRect.height());
                window.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                        imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        Path outside = new Path();
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) outside.addOval(window, Path.Direction.CCW);
        else outside.addRect(window, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x77, 0, 0, 0));
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        if (cropShape == CropShape.OVAL) canvas.drawOval(window, paint);
        else canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float handle = 32 * getResources().getDisplayMetrics().density;
                // Only the bottom-right corner resizes the window, while the library's window can
                // be dragged by any corner or edge and the image can be zoomed.
                resizing = Math.hypot(x - window.right, y - window.bottom) < handle;
                if (!resizing && !window.contains(x, y)) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) resize(x - lastX, y - lastY);
                else move(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
        dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    private void resize(float dx, float dy) {
        float min = 48 * getResources().getDisplayMetrics().density;
        float right = Math.max(window.left + min, Math.min(imageRect.right, window.right + dx));
        float bottom = Math.max(window.top + min, Math.min(imageRect.bottom, window.bottom + dy));
        // With a fixed aspect ratio the window is always kept square, because this stub has no way
        // to set another ratio.
        if (fixedAspectRatio) {
            float side = Math.min(right - window.left, bottom - window.top);
            right = window.left + side;
            bottom = window.top + side;
        }
        window.right = right;
        window.bottom = bottom;
    }

    /** Hears that an asynchronous crop is done. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap. */
    public static class CropResult {
        /**
         * The result carries only the cropped bitmap, while the library's result also reports the
         * crop rectangle, rotation, output uri and any error.
         */
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
