/*
 * Declares the file operations used for meal plans, grocery lists, shopping carts, drafts, caches,
 * photo directories and IPC data. Methods that return Object and take a trailing Continuation are
 * suspend calls whose result arrives through the coroutine. The rest run synchronously and return
 * File handles, paths, flags or nothing. User ids are typed differently from method to method, so
 * callers must convert to the type each one declares.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Calendar;

import com.selrobex.android.cores.core_common_utils.abstract_entity.FolderType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.GroceryList;
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanLoadResult;

import kotlin.coroutines.Continuation;

/**
 * Service for file system operations.
 * <p>
 * Methods taking a Continuation are suspend functions and must be called from
 * a coroutine scope.
 */
public interface FileStorageService {

    /**
     * The user id is a long here, as in deleteMealPlanGroceryFile and deleteShoppingCartFiles.
     */
    Object deleteGroceryItemExampleFile(Context context, long userId, Continuation cont);

    Object saveMealPlan(Context context, String fileName, String content, Continuation cont);

    Object deleteMealPlanFile(Context context, String fileName, Continuation cont);

    /**
     * Takes a parent File and a child name but returns a String, not a File.
     */
    String buildChildPath(File file, String name);

    Object hasDraftFile(Context context, String key, Continuation cont);

    String computeMd5(String value);

    void clearDrafts(Context context);

    void deleteSavedCarouselRequest(Context context, String fileName);

    /**
     * Returns an array, so one date and meal type can map to several files.
     */
    File[] getMealFiles(Context context, Calendar date, IMealType mealType);

    File getMealPlanFile(Context context, String index);

    File getActivityPhotosCacheDir(Context context);

    /**
     * Unlike getActivityPhotosCacheDir, this method takes a directory name.
     */
    File getGlucosePhotosCacheDir(Context context, String directoryName);

    /**
     * Takes both a subfolder name and a FolderType.
     */
    File getAppFolder(Context context, String subfolder, FolderType folderType);

    void deleteGroceryListCache(Context context, GroceryList groceryList);

    File getCacheFile(Context context, String fileName);

    void clearShoppingCartFiles(Context context);

    void clearViewLogFiles(Context context);

    File getRecipeRequestFile(Context context);

    /**
     * Takes an int user id, while the suspend deletes take a long and
     * getMealPlanRegisterToBeSyncedFile takes a String.
     */
    void saveChecklistCopyItemFile(Context context, int userId);

    File getGroceryListCacheFile(Context context, GroceryList groceryList);

    /**
     * Takes the same arguments as getCacheFile, but as a suspend call.
     */
    Object getCacheFileAsync(Context context, String fileName, Continuation cont);

    File getFoodListJsonCacheFile(Context context);

    void deleteDraftFile(Context context, String filePath);

    String generateFileName();

    File fileFromPath(String path);

    File getCacheDir(Context context);

    /**
     * Takes a source File and returns a File, so callers get a handle back from the call.
     */
    File moveFile(Context context, File sourceFile);

    boolean groceryListFileExists(Context context);

    void saveBitmap(File file, Bitmap bitmap, int width, int height);

    void removeFile(Context context, String fileName);

    void removeGroceryListFile(Context context);

    Object deleteMealPlanGroceryFile(Context context, long userId, Continuation cont);

    void removeMealPlanItem(Context context, String filePath);

    Object loadDraftText(Context context, String draftFileName, Continuation cont);

    String getTimelineEventsFilePath(Context context);

    File getMealPlanRegisterToBeSyncedFile(Context context, String userId);

    File getBuildingBlocksCacheFile(Context context);

    String getPhaseMealPlanFilePath(Context context);

    void clearSnoozeFile(Context context, String fileName);

    void deleteSelectionsIndexFile(Context context);

    Object deleteShoppingCartFiles(Context context, long userId, Continuation cont);

    /**
     * Takes a file name and a type string, while saveMealPlan takes a file name and content.
     */
    Object loadMealPlan(Context context, String fileName, String type, Continuation cont);

    void cleanupMealPlanSelections(Context context);

    /**
     * Takes a MealPlanLoadResult and completes through the Continuation.
     */
    Object deleteSelectedRecipes(Context context, MealPlanLoadResult loadResult, Continuation cont);

    File getIpcDataFile(Context context);
}
