/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, and
 * returns the first answer that is not the "unknown" value: -1 for orientation, ImageType.UNKNOWN
 * for type. Each public method wraps one source (a stream, a byte buffer or a
 * ParcelFileDescriptorRewinder) in a callback. The callback runs a single parser and then, in a
 * finally block, gets the source ready for the next parser. runOrientationParsers and
 * runTypeParsers loop over the list with that callback and stop at the first real answer.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import buffers.ByteBufferHelper;

/**
 * Utility class that runs image header parsers to read the orientation or the type of an image.
 */
public abstract class ImageHeaderParserUtils {

  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gets -1 without any parser being asked, despite the NonNull annotation.
    if (is == null) {
      return -1;
    }
    // A stream that cannot mark is wrapped so that mark and reset work. A stream that already
    // supports mark is used directly, so any mark it held is replaced by the one set next.
    final InputStream markEnforcingInputStream =
        is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Lets each parser read up to 5 MB before the stream is reset for the next one.
    markEnforcingInputStream.mark(5242880);
    return runOrientationParsers(parsers, new OrientationParserCallback() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markEnforcingInputStream, byteArrayPool);
        } finally {
          // This runs even when the parser throws, so every parser starts from the same marked
          // position. If reset itself throws, that IOException replaces any exception from the
          // parser and ends the loop.
          markEnforcingInputStream.reset();
        }
      }
    });
  }

  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final ByteBuffer byteBuffer,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }
    return runOrientationParsers(parsers, new OrientationParserCallback() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(byteBuffer, byteArrayPool);
        } finally {
          // All parsers share this one ByteBuffer object, so it goes through
          // ByteBufferHelper.rewind after each parser, even one that threw, before the next parser
          // reads it.
          ByteBufferHelper.rewind(byteBuffer);
        }
      }
    });
  }

  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return runOrientationParsers(parsers, new OrientationParserCallback() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        // Declared outside the try so the finally block can see it. It stays null if opening the
        // FileInputStream or building the wrapper throws, which the null check below covers.
        RecyclableBufferedInputStream is = null;
        try {
          is =
              new RecyclableBufferedInputStream(
                  new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()),
                  byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            is.f();
          }
          // Called after every parser, whether it returned or threw, and after is.f() when a
          // stream was built.
          parcelFileDescriptorRewinder.a();
        }
      }
    });
  }


  private interface OrientationParserCallback {
    int parse(ImageHeaderParser parser) throws IOException;
  }

  private static int runOrientationParsers(@NonNull List<ImageHeaderParser> parsers,
      @NonNull OrientationParserCallback callback) throws IOException {
    // For example, parsers returning -1, 6 and 3 give 6, and the third parser is never called. An
    // empty list, or one where every parser returns -1, gives -1. An IOException from a parser or
    // the callback stops the loop and propagates.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = callback.parse(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }
    final InputStream markEnforcingInputStream =
        is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Lets each parser read up to 5 MB before the stream is reset for the next one.
    markEnforcingInputStream.mark(5242880);
    return runTypeParsers(parsers, new TypeParserCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markEnforcingInputStream);
        } finally {
          markEnforcingInputStream.reset();
        }
      }
    });
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final ByteBuffer byteBuffer)
      throws IOException {
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }
    return runTypeParsers(parsers, new TypeParserCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(byteBuffer);
        } finally {
          ByteBufferHelper.rewind(byteBuffer);
        }
      }
    });
  }

  @NonNull
  public static ImageHeaderParser.ImageType getType(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return runTypeParsers(parsers, new TypeParserCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream is = null;
        try {
          is =
              new RecyclableBufferedInputStream(
                  new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()),
                  byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            is.f();
          }
          parcelFileDescriptorRewinder.a();
        }
      }
    });
  }

  private interface TypeParserCallback {
    ImageType parse(ImageHeaderParser parser) throws IOException;
  }

  @NonNull
  private static ImageType runTypeParsers(@NonNull List<ImageHeaderParser> parsers,
      @NonNull TypeParserCallback callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType type = callback.parse(parser);
      // Same first-answer-wins rule as runOrientationParsers, with ImageType.UNKNOWN taking the
      // place of -1.
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageType.UNKNOWN;
  }
}
