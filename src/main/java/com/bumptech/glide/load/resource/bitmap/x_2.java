/*
 * Gives a bitmap decoder one interface over three image sources: a file descriptor (c_2), a stream
 * (b_2) and a byte buffer (a_2). Each implementation holds a list of ImageHeaderParser and an
 * ArrayPool and answers the same four calls: a decodes a Bitmap with the caller's
 * BitmapFactory.Options, c reads the orientation, d reads the image type, and b is a hook that
 * only b_2 fills in. Every read goes through a rewinder or through ByteBuffers.rewind, never the
 * raw source.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import imageutil.ByteBuffers;
import imageutil.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Header reads c and d may throw IOException; a returns whatever BitmapFactory returns, which is
 * null when the data cannot be decoded.
 */
interface x_2 {
    Bitmap a(BitmapFactory.Options options);

    void b();

    int c() throws IOException;

    ImageHeaderParser.ImageType d() throws IOException;

    // Reads image data from a file descriptor.
    final class c_2 implements x_2 {
        private final ArrayPool a;
        private final List<ImageHeaderParser> b;
        /**
         * Wraps the descriptor once at construction, and all reads go through this rewinder.
         */
        private final ParcelFileDescriptorRewinder c;

        /**
         * Rejects a null pool or parser list through Checks.checkNotNull; the descriptor is not
         * checked here.
         */
        c_2(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> parserList, ArrayPool arrayPool) {
            this.a = (ArrayPool) Checks.checkNotNull(arrayPool);
            this.b = (List) Checks.checkNotNull(parserList);
            this.c = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public Bitmap a(BitmapFactory.Options options) {
            // Passes null for the padding rectangle, so only options steers sampling and the out
            // fields.
            return BitmapFactory.decodeFileDescriptor(this.c.a().getFileDescriptor(), null, options);
        }

        @Override
        public void b() {
        }

        @Override
        public int c() throws IOException {
            // Hands the rewinder itself rather than a stream, unlike b_2.
            return ImageHeaderParserUtils.getOrientation(this.b, this.c, this.a);
        }

        @Override
        public ImageHeaderParser.ImageType d() throws IOException {
            return ImageHeaderParserUtils.getType(this.b, this.c, this.a);
        }
    }

    // Reads image data from a rewindable input stream.
    final class b_2 implements x_2 {
        private final ArrayPool b;
        private final List<ImageHeaderParser> c;
        private final InputStreamRewinder a;

        b_2(InputStream inputStream, List<ImageHeaderParser> parserList, ArrayPool arrayPool) {
            this.b = (ArrayPool) Checks.checkNotNull(arrayPool);
            this.c = (List) Checks.checkNotNull(parserList);
            // The same pool goes to the rewinder and to the header reads.
            this.a = new InputStreamRewinder(inputStream, arrayPool);
        }

        @Override
        public Bitmap a(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(this.a.a(), null, options);
        }

        @Override
        public void b() {
            // Forwards to the rewinder's c(); the other two sources leave b empty.
            this.a.c();
        }

        @Override
        public int c() throws IOException {
            return ImageHeaderParserUtils.getOrientation(this.c, this.a.a(), this.b);
        }

        @Override
        public ImageHeaderParser.ImageType d() throws IOException {
            return ImageHeaderParserUtils.getType(this.c, this.a.a(), this.b);
        }
    }

    // Reads image data from a byte buffer.
    final class a_2 implements x_2 {
        private final ByteBuffer a;
        private final List<ImageHeaderParser> b;
        private final ArrayPool c;

        /**
         * Stores its arguments without Checks.checkNotNull, so a null surfaces only when a method
         * uses it.
         */
        a_2(ByteBuffer byteBuffer, List<ImageHeaderParser> parserList, ArrayPool arrayPool) {
            this.a = byteBuffer;
            this.b = parserList;
            this.c = arrayPool;
        }

        private InputStream e() {
            // Wraps the rewound buffer as a stream for BitmapFactory.decodeStream.
            return ByteBuffers.toStream(ByteBuffers.rewind(this.a));
        }

        @Override
        public Bitmap a(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(e(), null, options);
        }

        @Override
        public void b() {
        }

        @Override
        public int c() throws IOException {
            return ImageHeaderParserUtils.getOrientation(this.b, ByteBuffers.rewind(this.a), this.c);
        }

        @Override
        public ImageHeaderParser.ImageType d() throws IOException {
            // The only header read in this interface that passes no ArrayPool.
            return ImageHeaderParserUtils.getType(this.b, ByteBuffers.rewind(this.a));
        }
    }
}
