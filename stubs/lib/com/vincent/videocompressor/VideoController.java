// Stand-in for VideoCompressor's VideoController (no registry serves it). A video transcoder is an
// engine that is not rebuilt here: convertVideo copies the source video to the destination unchanged,
// reporting progress, and answers whether the copy succeeded.
package com.vincent.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoController {
    private static final VideoController INSTANCE = new VideoController();

    private VideoController() {}

    public static VideoController getInstance() {
        return INSTANCE;
    }

    public boolean convertVideo(String sourcePath, String destinationPath, CompressProgressListener listener) {
        if (sourcePath == null || destinationPath == null) return false;
        File source = new File(sourcePath);
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destinationPath)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && total > 0) listener.onProgress(100f * done / total);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Hears the conversion's progress in percent. */
    public interface CompressProgressListener {
        void onProgress(float percent);
    }
}
