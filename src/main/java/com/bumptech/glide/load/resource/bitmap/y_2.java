/*
 * Decodes an InputStream by reading it fully into a ByteBuffer, wrapping that as an
 * ImageDecoder.Source and passing it with the target size and options to one f_2 instance.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.ImageDecoder;

import com.bumptech.glide.load.engine.Resource;

import decoding.Decoder;
import decoding.DecoderOptions;
import imageutil.ByteBuffers;

import java.io.IOException;
import java.io.InputStream;

public final class y_2 implements Decoder {
    private final f_2 a = new f_2();

    @Override
    public Resource decode(Object obj, int width, int height, DecoderOptions options) throws IOException {
        return c((InputStream) obj, width, height, options);
    }

    @Override
    public boolean handles(Object obj, DecoderOptions options) {
        // Both handles and decode cast obj to InputStream, so any other type throws
        // ClassCastException.
        return d((InputStream) obj, options);
    }

    public Resource c(InputStream inputStream, int width, int height, DecoderOptions options) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffers.fromStream(inputStream));
        return this.a.c(source, width, height, options);
    }

    public boolean d(InputStream inputStream, DecoderOptions options) {
        // True for every stream and options, so no input is declined up front.
        return true;
    }
}
