// Stand-in for ML Kit's barcode scanning client (com.google.android.gms:play-services-mlkit-barcode-scanning's
// BarcodeScanning, the member the app calls). Its scanner is a module that Google Play services downloads, absent here;
// this one reads the codes with ZXing's core decoder: the luminance (Y) plane of a YUV_420_888 camera image (the only
// input the app hands it) is decoded, and a code found is answered as ML Kit's Barcode (value, format, type and box);
// none found answers an empty list.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Decodes the media image's luma plane with ZXing and answers at most one code, whereas ML Kit can
 * report several codes found in one image; none found gives an empty list.
 */
public class BarcodeScanning {
    public static BarcodeScanner getClient() {
        return new Scanner();
    }

    private static final class Scanner implements BarcodeScanner {
        @Override
        public Task<List<Barcode>> process(InputImage image) {
            Image.Plane luma = image.getMediaImage().getPlanes()[0];
            ByteBuffer buffer = luma.getBuffer().duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // The image's rotation is never applied here, while ML Kit uses it to read the frame
            // upright.
            LuminanceSource source = new PlanarYUVLuminanceSource(bytes, luma.getRowStride(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result found = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
                return Tasks.forResult(Collections.singletonList(new Barcode(new Found(found))));
            } catch (NotFoundException e) {
                return Tasks.forResult(Collections.emptyList());
            }
        }

        /**
         * Bitmap, ByteBuffer and MlImage inputs throw here, though ML Kit's scanner accepts them.
         */
        @Override public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) { throw new UnsupportedOperationException("bitmap"); }
        @Override public Task<List<Barcode>> process(Image image, int rotationDegrees) { return process(InputImage.fromMediaImage(image, rotationDegrees)); }
        @Override public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) { return process(InputImage.fromMediaImage(image, rotationDegrees, matrix)); }
        @Override public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) { throw new UnsupportedOperationException("buffer"); }
        @Override public Task<List<Barcode>> process(MlImage image) { throw new UnsupportedOperationException("MlImage"); }
        @Override public int getDetectorType() { return TYPE_BARCODE_SCANNING; }
        @Override public Feature[] getOptionalFeatures() { return new Feature[0]; }
        @Override public void close() { }
    }

    /** A code that ZXing found, as ML Kit describes it. */
    private static final class Found implements BarcodeSource {
        private final Result result;

        Found(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            int format = getFormat();
            boolean product = format == Barcode.FORMAT_EAN_13 || format == Barcode.FORMAT_EAN_8 || format == Barcode.FORMAT_UPC_A || format == Barcode.FORMAT_UPC_E;
            // Only EAN and UPC codes become products and all else text; ML Kit also parses QR
            // contents into URL, Wi-Fi or contact values, which the getters below always leave
            // null.
            return product ? Barcode.TYPE_PRODUCT : Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point p : getCornerPoints()) {
                if (box == null) box = new Rect(p.x, p.y, p.x, p.y);
                else box.union(p.x, p.y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
            Point[] corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            return corners;
        }

        @Override public String getDisplayValue() { return result.getText(); }
        @Override public String getRawValue() { return result.getText(); }
        @Override public byte[] getRawBytes() { return result.getRawBytes(); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
    }
}
