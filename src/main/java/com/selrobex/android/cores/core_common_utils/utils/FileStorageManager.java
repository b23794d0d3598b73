/*
 * Resolves app directories and the files inside them, and handles photos, thumbnails, exports and
 * archives. It copies, renames, deletes and shares files, and cleans up by trimming the cache and
 * clearing temporary and export files. Plain getters return a File or a String at once, while
 * loaders keyed by a path, name or timestamp suspend and deliver their result later. Most methods
 * take a Context to locate storage; saveBitmapScaled, getFileForName, writeFileContent,
 * buildPhotoPath and getStorageRootPath do not. registerNewFile is the only method with a body.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.selrobex.android.cores.core_common_utils.abstract_entity.KeyStringable;
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanLoadResult;
import com.selrobex.android.cores.core_common_utils.abstract_entity.StringExtendable;

import java.io.File;
import java.util.Calendar;

import kotlin.coroutines.Continuation;

/** Interface for file storage operations. */
public interface FileStorageManager {
    File getFilesDirectory(Context context);
    File getCacheDirectory(Context context);
    File getPhotoDirectory(Context context);
    File getPhotoFile(Context context, String fileName);
    File getThumbnailFile(Context context, String fileName);
    /**
     * The caller chooses the target width and height; this signature picks no default size.
     */
    void saveBitmapScaled(File file, Bitmap bitmap, int width, int height);
    /**
     * Besides the file name, this takes a StringExtendable entry, so the entry can also shape the
     * resulting file.
     */
    File getMealPhotoFile(Context context, String fileName, StringExtendable entry);
    void openFile(Context context, String path);
    void removeFile(Context context, String path);
    /**
     * Methods that take a Continuation and return Object suspend; where the Continuation is raw,
     * their real result type is not stated in the signature.
     */
    Object loadPhotoFile(Context context, String path, Continuation<? super String> cont);
    Object loadBitmap(Context context, String path, Continuation<? super File> cont);
    /**
     * This lookup is keyed by a long timestamp. Of the timestamp lookups, only loadThumbnailByTime
     * states its result type, a String.
     */
    Object loadPhotoByTime(Context context, long timestamp, Continuation cont);
    Object loadThumbnailByTime(Context context, long timestamp, Continuation<? super String> cont);
    /** Stores the published meal plan (its JSON, named by its id) in the meal plan files. */
    Object saveSyncEntity(Context context, MealPlanLoadResult mealPlan, Continuation<? super kotlin.Unit> cont);
    Object loadImageAsync(Context context, String path, Continuation<? super String> cont);
    Object loadFileByTime(Context context, long timestamp, Continuation cont);
    /**
     * The source path comes before the destination path, so swapping the two string arguments
     * still compiles but copies the wrong way.
     */
    Object copyFileAsync(Context context, String src, String dst, Continuation cont);
    Object loadPhotoByName(Context context, String directory, String fileName, Continuation cont);
    File getBackupDirectory(Context context);

    File getLogDirectory(Context context);

    File getExportFile(Context context, String fileName);

    File getArchiveFile(Context context, String fileName);

    void cleanOldFiles(Context context);

    void createDirectories(Context context);

    void clearExportFiles(Context context);

    File copyToCache(Context context, File tempFile);

    void clearTempFiles(Context context);

    /**
     * The file is located through a KeyStringable entry rather than a path. getImageFile also uses
     * such an entry.
     */
    void deleteImageEntity(Context context, KeyStringable fileEntry);

    /**
     * maxFiles is the cap for the cache; the signature sets no bound on it, so zero or negative
     * values are handled however the implementation decides.
     */
    void trimCache(Context context, int maxFiles);

    /**
     * Only the old path is passed, so the new name has to be worked out inside the implementation.
     */
    void renameFile(Context context, String oldPath);

    void refreshMediaIndex(Context context);

    File getStorageDirectory(Context context);

    String getFreeSpaceLabel(Context context);

    File getImageFile(Context context, KeyStringable fileEntry);

    void sharePhoto(Context context, String uriString);

    void deleteThumbnail(Context context, String uriString);

    void clearPhotoCache(Context context);

    File getFileForName(String uriString);

    String writeFileContent(File file, String content);

    /**
     * Unlike removeFile, which returns void at once, deletePhoto suspends and delivers a File.
     */
    Object deletePhoto(Context context, String fileName, Continuation<? super File> cont);

    String buildPhotoPath(String fileName);

    /**
     * Returns an array of files for one Calendar date and IMealType.
     */
    File[] getMealPhotoFiles(Context context, Calendar date, IMealType mealType);

    String getStorageRootPath();

    boolean isStorageAvailable(Context context);

    String getStoragePath(Context context);

    /** Makes a newly written file known to the media store, so galleries and pickers list it. */
    default void registerNewFile(Context context, String path) {
        // The null MIME type array lets the scanner infer each type from the file extension. The
        // null callback means the caller gets no completion notice.
        android.media.MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }
}
