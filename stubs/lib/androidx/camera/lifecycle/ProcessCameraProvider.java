// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, the members the app calls), in the place
// of the device's camera, which these machines lack. Binding use cases opens no camera, draws no preview and takes no
// photo (no Camera is handed back). The camera sees the picture that it is pointed at (pointAt: an image file that a test
// or try names): while their owner is started, each bound ImageAnalysis's analyzer gets a frame of that picture every
// 100 ms on its executor, as YUV_420_888 with the picture's luminance, the next one once the analyzer has closed the last
// (CameraX keeps only the latest frame while one is analysed). Use cases whose owner is destroyed are unbound.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static volatile File picture;

    private final Map<UseCase, LifecycleOwner> bound = new IdentityHashMap<>();
    private final Map<UseCase, Frame> open = new IdentityHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable frames = this::frames;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** What the camera sees from now on: the picture in this image file, or nothing (null). */
    public static void pointAt(File file) {
        picture = file;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) if (useCase != null) bound.put(useCase, owner);
        main.removeCallbacks(frames);
        main.post(frames);
        return null;
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) bound.remove(useCase);
    }

    public void unbindAll() {
        bound.clear();
    }

    private void frames() {
        for (Map.Entry<UseCase, LifecycleOwner> use : new ArrayList<>(bound.entrySet())) {
            Lifecycle.State state = use.getValue().getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) bound.remove(use.getKey());
            else if (state.isAtLeast(Lifecycle.State.STARTED) && use.getKey() instanceof ImageAnalysis) analyse((ImageAnalysis) use.getKey());
        }
        if (!bound.isEmpty()) main.postDelayed(frames, 100);
    }

    /** Hands the analysis's analyzer (kept inside ImageAnalysis, which has no getter for it) a frame of the picture. */
    private void analyse(ImageAnalysis analysis) {
        File seen = picture;
        Frame last = open.get(analysis);
        if (seen == null || (last != null && !last.closed)) return;
        try {
            ImageAnalysis.Analyzer analyzer = (ImageAnalysis.Analyzer) field("mSubscribedAnalyzer").get(analysis);
            Executor executor = (Executor) field("mSubscribedAnalyzerExecutor").get(analysis);
            Bitmap bitmap = BitmapFactory.decodeFile(seen.getPath());
            if (analyzer == null || executor == null || bitmap == null) return;
            Frame frame = new Frame(bitmap);
            open.put(analysis, frame);
            executor.execute(() -> analyzer.analyze(frame));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ImageAnalysis.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** One camera frame: the picture as YUV_420_888 (its luminance, neutral colour). */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final Bitmap bitmap;
        private final Plane[] planes;
        private final long timestamp = System.nanoTime();
        private Rect crop;
        volatile boolean closed;

        Frame(Bitmap bitmap) {
            this.bitmap = bitmap;
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] luma = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                luma[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
            }
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {new Plane(luma, width, 1), new Plane(chroma, (width + 1) / 2, 1), new Plane(chroma.clone(), (width + 1) / 2, 1)};
            crop = new Rect(0, 0, width, height);
        }

        @Override public void close() { closed = true; }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect == null ? new Rect(0, 0, getWidth(), getHeight()) : rect; }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getHeight() { return bitmap.getHeight(); }
        @Override public int getWidth() { return bitmap.getWidth(); }
        @Override public PlaneProxy[] getPlanes() { return planes; }
        @Override public ImageInfo getImageInfo() { return this; }
        @Override public Bitmap toBitmap() { return bitmap; }
        @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getRotationDegrees() { return 0; }
        @Override public void populateExifData(ExifData.Builder exifBuilder) { }

        @Override
        public Image getImage() {
            return new Image() {
                @Override public int getFormat() { return Frame.this.getFormat(); }
                @Override public int getWidth() { return Frame.this.getWidth(); }
                @Override public int getHeight() { return Frame.this.getHeight(); }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Image.Plane[] getPlanes() {
                    Image.Plane[] media = new Image.Plane[planes.length];
                    for (int i = 0; i < planes.length; i++) media[i] = planes[i].media;
                    return media;
                }
                @Override public void close() { Frame.this.close(); }
            };
        }
    }

    private static final class Plane implements ImageProxy.PlaneProxy {
        private final byte[] bytes;
        private final int rowStride, pixelStride;
        final Image.Plane media = new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return Plane.this.getBuffer(); }
        };

        Plane(byte[] bytes, int rowStride, int pixelStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
    }
}
