// Stand-in for RealtimeBlurView (no registry serves it): shows a blurred copy of what the window draws
// behind it, under a translucent white overlay. The copy is taken at an eighth of the size, box-blurred
// and drawn back scaled up, each time the view draws.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    private static final int DOWNSAMPLE = 8;
    private static boolean capturing;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private Bitmap copy;

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        // The attributes go only to View here, so realtimeBlurRadius, realtimeDownsampleFactor and
        // realtimeOverlayColor set in layout XML change nothing. RealtimeBlurView reads them; this
        // stub keeps the downsampling, blur and overlay fixed.
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing || getWidth() == 0 || getHeight() == 0) return;
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        if (copy == null || copy.getWidth() != width || copy.getHeight() != height) {
            copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        View root = getRootView();
        getLocationInWindow(location);
        root.getLocationInWindow(rootLocation);
        copy.eraseColor(Color.TRANSPARENT);
        Canvas copyCanvas = new Canvas(copy);
        copyCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        copyCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        try {
            root.draw(copyCanvas);
        } finally {
            capturing = false;
        }
        boxBlur(copy);
        canvas.drawBitmap(copy, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        canvas.drawColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
    }

    /** Two passes of a 3x3 box blur. */
    private static void boxBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int px = x + dx, py = y + dy;
                            if (px < 0 || py < 0 || px >= width || py >= height) continue;
                            int c = pixels[py * width + px];
                            a += c >>> 24;
                            r += (c >> 16) & 0xFF;
                            g += (c >> 8) & 0xFF;
                            b += c & 0xFF;
                            n++;
                        }
                    }
                    out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            int[] swap = pixels;
            pixels = out;
            out = swap;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
