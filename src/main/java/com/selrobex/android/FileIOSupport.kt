/*
 * Resolves, creates, reads, writes and deletes files under the app's private files directory,
 * grouped by fixed subdirectories for captured images, profile and community images, contact-us
 * media, meal plan data and search and autocomplete term caches. Directory getters go through
 * ensureFilesSubdir or getFilesSubdir, which create the folder on demand. Most image paths then
 * pass through writeFileContent, which appends ".JPG" unless the name already carries a JPEG or
 * PNG extension. Text caches are read and written on Dispatchers.IO, while the image helpers
 * decode, scale and JPEG-compress bitmaps on the calling thread. The object keeps no state in
 * memory: methods share data only through files, so a reader finds content only when a writer used
 * the same directory and name.
 */
package com.selrobex.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.KeyStringable
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanLoadResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.StringExtendable
import com.selrobex.android.cores.core_common_utils.utils.FileStorageManager
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import com.selrobex.android.ui.app_language.ui.AppRegionLanguagePairing
import com.selrobex.android.ui.app_language.ui.AppRegionLanguagePairingList
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object FileIOSupport : FileStorageManager {

    // 1. Utility to ensure a subdirectory exists in the files directory
    private fun Context.ensureFilesSubdir(subpath: String): File? {
        // The subpath starts with a slash, but File(parent, child) still resolves it beneath
        // filesDir, so "/data/meal_plan" lands at filesDir/data/meal_plan.
        val dir = File(filesDir, subpath)
        // exists() is checked before mkdirs() because mkdirs() returns false for a folder that is
        // already there. A null result means the folders could not be created, and an existing
        // plain file at this path is returned as it is.
        return if (dir.exists()) dir else if (dir.mkdirs()) dir else null
    }

    // 2. Join two paths using File roots
    private infix fun File.join(name: String): File =
        File("${absoluteFile}/$name")

    // 3. Utility to list all files in a files subdirectory
    private fun Context.listFilesInSubdir(subpath: String): Array<File> {
        // Listing goes through ensureFilesSubdir, so asking for a missing folder creates it empty;
        // a null folder or a failed listing gives an empty array.
        val dir = ensureFilesSubdir(subpath)
        return dir?.listFiles() ?: emptyArray()
    }

    /**
     * Resolves a file named "food_group" inside the food group data folder, giving
     * .../data/food_group/food_group; deleteThumbnail writes it and getFreeSpaceLabel reads it
     * back.
     */
    private fun Context.getFoodGroupDir(): File? =
        getFoodGroupDataDir(this)?.join("food_group")

    // Returns the subdirectory even when it is missing, unless creating it was asked for and failed
    private fun Context.getFilesSubdir(subpath: String, create: Boolean): File? {
        val dir = File(filesDir, subpath)
        // Each caller in this object passes create = true, so in practice a null result only means
        // mkdirs() failed.
        return when {
            dir.exists() -> dir
            !create -> dir
            dir.mkdirs() -> dir
            else -> null
        }
    }

    /**
     * The meal_plan_lib file sits beside the saved meal plans in .../data/meal_plan; openFile
     * writes it, getStoragePath reads it, hasStoragePermission checks that it exists and
     * createDirectories deletes it.
     */
    private fun Context.getMealPlanLibDir(): File? =
        getMealPlanDataDir(this)?.join("meal_plan_lib")

    /**
     * Resolves a named file in the meal plan data folder; saveSyncEntity and loadThumbnailByTime
     * both build that name with constructPublishedMealPlanName.
     */
    private fun Context.getMealPlanSubfile(name: String): File? =
        getMealPlanDataDir(this)?.join(name)

    /**
     * Filter used by getMealPhotoFiles. The name is split on "-", and its second segment must
     * equal the yyyyMMdd date string, ignoring case. The fourth segment must then equal the meal
     * type number, unless i is the ordinal of MealType.All, which accepts every meal type on that
     * date. With date D and i = 2, "img-D-x-2" passes and "img-D-x-3" does not.
     */
    private fun acceptsImageFile(
        finalFullDateString: String,
        i: Int,
        file: File,
        s: String
    ): Boolean {
        // A name of zero or one character can't hold the segments, so it is reported through
        // Logger.reportError and rejected.
        if (s.length > 1) {
            val nameParts = s.split("-")
            // dropLastWhile removes trailing empty pieces, so "a-b-" counts as two segments, not
            // three.
            val segments = nameParts.dropLastWhile { it.isEmpty() }.toTypedArray()
            if (segments.size > 1) {
                if (segments[1].equals(finalFullDateString, ignoreCase = true)) {
                    if (MealType.All.ordinal == i) {
                        return true
                    }
                    return segments[3].equals(i.toString(), ignoreCase = true)
                }
                return false
            }
            return false
        }
        val exception = java.lang.Exception("Wrong image file name")
        Logger.reportError("FileIOSupport", s, exception)
        return false
    }

    /**
     * Compares rhs to lhs, which sorts in descending name order, so "b" comes before "a".
     */
    private val compareFileNames =
        { lhs: File, rhs: File -> rhs.name.compareTo(lhs.name) }

    /**
     * The name joins l, the string form of the utility helper and the user number with
     * underscores; saving and loading agree only when they are given the same l.
     */
    internal suspend fun constructPublishedMealPlanName(context: Context, l: Long): String {
        val compositionProvider = WidgetComponentProvider().getUtilityHelper(context)
        val userName = compositionProvider.getUserNumber(context)
        return "${l}_${compositionProvider}_${userName}"
    }

    /**
     * Uses listFilesInSubdir, so clearing a missing folder creates it empty. Only entries directly
     * in the folder are removed, and a non-empty child folder stays because File.delete() fails on
     * it.
     */
    private fun Context.deleteFilesInSubdir(subpath: String) {
        val files = listFilesInSubdir(subpath)
        files.forEach { it.delete() }
    }

    /**
     * An empty or null filter accepts every name; otherwise the check is a case-insensitive
     * substring match in the default locale, and dir is not consulted.
     */
    private fun matchesNameFilter(nameSubstring: String?, dir: File, fileName: String): Boolean =
        if (TextUtils.isEmpty(nameSubstring)) true else
            fileName.lowercase(Locale.getDefault())
                .contains(nameSubstring?.lowercase(Locale.getDefault()).toString())

    /**
     * Deletes matching images from the prod_package_cam folder, and a null filter removes every
     * name starting with "img". Any exception stops the loop and is logged.
     */
    private fun Context.deleteMatchingFiles(nameFilter: String?) {
        try {
            val dir = getBackupDirectory(this)
            if (dir != null) {
                for (file in dir.listFiles { folder, name -> matchesImageNameFilter(nameFilter, folder, name) }) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            Logger.logException("FileIOSupport", e)
        }
    }

    private fun matchesImageNameFilter(
        nameFilter: String?,
        folder: File,
        name: String
    ): Boolean {
        // Only names starting with "img" qualify, which fits the "img_<key>_..." names from
        // getImageFile, so deleteImageEntity can clear the images of one type by its key string.
        // The prefix check is case-sensitive, while the filter match ignores case.
        return name.startsWith("img") &&
                (TextUtils.isEmpty(nameFilter) ||
                        name.lowercase(Locale.getDefault())
                            .contains(nameFilter?.lowercase(Locale.getDefault()).toString()))

    }

    /**
     * Orders by ascending last-modified time, so the oldest file sorts first.
     */
    private val compareLastModified =
        { fileOne: File, fileTwo: File ->
            fileOne.lastModified().compareTo(fileTwo.lastModified())
        }

    /**
     * Deletes every entry in the autocomplete terms folder whose last-modified time, in the epoch
     * milliseconds File.lastModified() uses, is at or before timestamp; the bound is inclusive.
     */
    override suspend fun loadPhotoByTime(context: Context, timestamp: Long) =
        withContext(Dispatchers.IO) {
            getAutocompleteTermsDataDir(context)?.listFiles()?.forEach {
                if (it.lastModified() <= timestamp) {
                    it.delete()
                }
            }
        }

    fun getContactUsTempImagePath(context: Context, fileName: String): String {
        // The folder is created if missing and ".JPG" is always appended, so callers pass the bare
        // name; deleteContactUsTempImage strips ".JPG" for that reason.
        val dir = context.ensureFilesSubdir("/contact_us/images_temp")
        return "${dir?.path}/$fileName.JPG"
    }

    /**
     * Writes content as UTF-8 text to the autocomplete term file, replacing any existing content;
     * nothing happens if the folder can't be resolved.
     */
    override suspend fun loadPhotoByName(context: Context, fileName: String, content: String) {
        withContext(Dispatchers.IO) {
            getAutocompleteTermFile(context, fileName)?.writeText(content)
        }
    }

    fun getContactUsVideoPath(context: Context, fileName: String): String {
        val dir = context.ensureFilesSubdir("/contact_us/videos")
        return "${dir?.path}/$fileName.mp4"
    }

    /**
     * Returns null when no file of that name exists; otherwise the whole file is read as UTF-8
     * text on the IO dispatcher.
     */
    override suspend fun loadPhotoFile(context: Context, fileName: String): String? {
        val file = getAutocompleteTermFile(context, fileName)
        return withContext(Dispatchers.IO) {
            if (file != null && file.exists()) file.readText() else null
        }
    }

    /**
     * Lists contact-us videos, creating the folder empty when it is missing; deleteContactUsVideos
     * deletes each entry.
     */
    fun listContactUsVideos(context: Context): Array<File> {
        val dir = context.ensureFilesSubdir("/contact_us/videos")
        return dir?.listFiles() ?: emptyArray()
    }

    /**
     * Builds a path in dir for fileName, appending ".JPG" unless the name already contains ".png"
     * or ".jpg" in any case. "meal" gives "<dir>/meal.JPG", while "meal.PNG" keeps its name. A
     * null dir gives an empty string, which getFileForName turns into null.
     */
    override fun writeFileContent(dir: File?, fileName: String?): String? {
        if (dir == null) return ""

        val isPng = fileName?.lowercase(Locale.getDefault())?.contains(".PNG".lowercase(Locale.getDefault()))
        val isPngFile = isPng!!
        // The contains checks look anywhere in the name, so "a.jpg.bak" counts as already having
        // an extension and gets no ".JPG".
        val isJpeg = fileName.lowercase(Locale.getDefault()).contains(".JPG".lowercase(Locale.getDefault()))

        val name = fileName.let {
            when {
                (isJpeg || isPngFile) -> it
                else -> "${it}.JPG"
            }
        }

        // appendPath encodes the name as one path segment and path decodes it again, so the result
        // is a plain file-system path.
        return Uri.fromFile(dir).buildUpon().apply {
            appendPath(name)
        }.build().path

    }

    fun getTempVideoFile(context: Context, fileName: String): File? {
        return getFileForName(getTempVideoPath(context, fileName))
    }

    /**
     * On the IO dispatcher, returns the first entry in the search terms folder whose name equals
     * fileName exactly, or null. getSearchTermFile uses it to prefer a file that already exists.
     */
    override suspend fun deletePhoto(context: Context, fileName: String) =
        withContext(Dispatchers.IO) {
            getSearchTermsDataDir(context)?.listFiles()?.firstOrNull { it.name == fileName }
        }

    /**
     * Creates the temp video folder if needed and always appends ".mp4"; deleteTempVideo strips
     * that suffix first so it is not doubled.
     */
    fun getTempVideoPath(context: Context, fileName: String): String {
        val dir = context.ensureFilesSubdir("/contact_us/videos_temp")
        return "${dir?.path}/$fileName.mp4"
    }

    override fun buildPhotoPath(mRemote: String): String? {
        // Takes the last segment of the URI path, so "a/b/c.jpg" gives "c.jpg"; a URI with no path
        // segments gives null.
        return Uri.parse(mRemote).lastPathSegment
    }

    override fun clearPhotoCache(context: Context) {
        // Removes every file in the community profile folder, which includes the user-profile.JPG
        // written by saveUserProfileBitmap.
        context.deleteFilesInSubdir("/images/community/profile")
    }

    /**
     * Deletes files in the nomedia_cache folder whose names contain nameFilter, ignoring case;
     * clearTempFiles passes null, which deletes every file there. Exceptions are logged rather
     * than thrown.
     */
    override fun sharePhoto(context: Context, nameFilter: String?) {
        try {
            val dir = getLogDirectory(context)
            if (dir != null) {
                for (file in dir.listFiles { folder, name -> matchesNameFilter(nameFilter, folder, name) }) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            Logger.logException("FileIOSupport", e)
        }
    }

    fun getImageCommentsFile(context: Context): File? =
        getFilesDirectory(context)?.join("image_comments.IMGC")

    override fun getMealPhotoFiles(
        context: Context,
        currentDate: Calendar,
        mealType: IMealType
    ): Array<File>? {
        try {
            // Photos are looked up in nomedia_cache. A null result means the folder is unavailable
            // or an exception occurred, while a folder with no matching photo gives an empty
            // array.
            val cacheDir = getLogDirectory(context)
            if (cacheDir == null || !cacheDir.isDirectory) {
                return null
            }
            val currentYear = currentDate.get(Calendar.YEAR).toString()
            val finalYearString = currentYear
            // Calendar.MONTH is zero-based, so 1 is added, and one-digit months and days get a
            // leading zero. Month index 2 becomes "03" and day 5 becomes "05", matching the
            // yyyyMMdd form acceptsImageFile compares against the second name segment.
            val monthString: String = (currentDate.get(Calendar.MONTH) + 1).toString()
            val finalMonthString = if (monthString.length == 1) "0$monthString" else monthString
            val dayOfMonthString: String = currentDate.get(Calendar.DATE).toString()
            val finalDayOfMonthString =
                if (dayOfMonthString.length == 1) "0$dayOfMonthString" else dayOfMonthString
            val finalFullDateString = finalYearString + finalMonthString + finalDayOfMonthString
            val mealTypeInt = mealType.mOrdinal
            val imageFiles =
                cacheDir.listFiles { file, s ->
                    acceptsImageFile(
                        finalFullDateString,
                        mealTypeInt,
                        file,
                        s
                    )
                }
            val start: Int = 0
            val end: Int = imageFiles.size
            // Sorts the whole array in descending name order using compareFileNames.
            Arrays.sort(imageFiles, start, end, Comparator<File> { o, o1 -> compareFileNames(o, o1) })
            return imageFiles
        } catch (ex: Exception) {
            Logger.logException("FileIOSupport", ex)
        }
        return null
    }

    /**
     * Path in the food capture folder, normalized by writeFileContent.
     */
    fun getFoodCapturePath(context: Context, fileName: String): String? =
        writeFileContent(getFilesDirectory(context), fileName)

    override fun getPhotoFile(context: Context, fileName: String) =
        getFileForName(writeFileContent(getFilesDirectory(context), fileName))

    fun getFoodGroupDataDir(context: Context) =
        context.ensureFilesSubdir("/data/food_group")

    override fun getPhotoDirectory(context: Context) =
        context.getFilesSubdir("/images/meal_plan/summary", create = true)

    /**
     * The ".ERR" suffix is appended directly to the name, with no ".JPG" normalization.
     */
    override fun getThumbnailFile(context: Context, fileName: String): File? =
        getBackupDirectory(context)?.join("$fileName.ERR")

    /**
     * Same normalization as getFoodCapturePath but in nomedia_cache; removeFile copies into this
     * path.
     */
    fun getNomediaCachePath(context: Context, fileName: String): String? =
        writeFileContent(getLogDirectory(context), fileName)

    /**
     * The extension comes from format.toStringExtension() and is appended exactly as given, with
     * no separator added.
     */
    override fun getMealPhotoFile(
        context: Context,
        fileName: String,
        format: StringExtendable
    ) = getFoodJournalPrintDir(context)?.join("${fileName}${format.toStringExtension()}")

    fun getNomediaCacheFile(context: Context, fileName: String) =
        getFileForName(getNomediaCachePath(context, fileName))

    /**
     * Deletes every "img" file in prod_package_cam whose name contains the type's key string. That
     * covers the files getImageFile created for that type and any other "img" name containing the
     * key.
     */
    override fun deleteImageEntity(context: Context, type: KeyStringable) {
        context.deleteMatchingFiles(type.toKeyString())
    }

    fun getFoodJournalPrintDir(context: Context): File? =
        context.ensureFilesSubdir("/food_journal_print")

    override fun getExportFile(context: Context, fileName: String): File? {
        val path = getFoodCapturePath(context, fileName) ?: return null
        return File(path)
    }

    override fun clearExportFiles(context: Context) {
        // Removes every file in prod_package_cam, not only "img" names as deleteAllCachedImages
        // does.
        context.deleteFilesInSubdir("/images/prod_package_cam")
    }

    fun getMealPlanDataDir(context: Context): File? =
        context.ensureFilesSubdir("/data/meal_plan")

    override fun clearTempFiles(context: Context) {
        sharePhoto(context, null)
    }

    override fun getStorageDirectory(context: Context) =
        context.getFilesSubdir("/images/community/profile", create = true)

    // Keeps at most 100 images, deleting the least recently modified ones first
    override fun trimCache(context: Context, mMaxCount: Int) {
        // Any exception ends trimming silently, and files deleted before it stay deleted.
        try {
            val directory = getCacheDirectory(context)
            val files: Array<File>? = directory?.listFiles()
            val fileCount = files?.size ?: 0
            if (files != null) {
                // Trimming starts only when the current count plus mMaxCount exceeds 100, so that
                // the folder, with mMaxCount more files, would hold at most 100.
                if ((fileCount + mMaxCount) > 100) {
                    Arrays.sort(files, Comparator<File> { o, o1 -> compareLastModified(o, o1) })
                    // With 95 files and mMaxCount 10, numDelete is 5: the five oldest files at
                    // indices 0 to 4 are deleted and the loop returns on reaching index 5. If
                    // mMaxCount is 100 or more, numDelete reaches the file count and every file is
                    // deleted.
                    val numDelete = fileCount + mMaxCount - 100
                    files.forEachIndexed { index, file ->
                        val isSyncInProgress = ApplicationUtils.getInstance().isSyncPending()

                        if (isSyncInProgress && directory != null) {
                            Logger.debug(
                                "FileIOSupport",
                                "DA is inspecting news feed images, each last modified file: " + file.lastModified() +
                                        "file name: " + file.name + "total images: " + directory.listFiles().size
                            )
                        }
                        // Because forEachIndexed is inline, this return exits trimCache itself,
                        // not just the lambda.
                        if (index == numDelete) {
                            return
                        }
                        file.delete()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    fun getRecipeCamDir(context: Context) =
        context.ensureFilesSubdir("/images/recipe_cam")

    fun getSearchTermsDataDir(context: Context) =
        context.ensureFilesSubdir("/data/search_terms")

    /**
     * Prefers an existing file of that exact name in the search terms folder; otherwise returns
     * the path it would have there, which may not exist yet.
     */
    suspend fun getSearchTermFile(context: Context, fileName: String): File? =
        deletePhoto(context, fileName) ?: getSearchTermsDataDir(context)?.join(fileName)

    fun readAppLanguageRegions(context: Context):
            List<AppRegionLanguagePairing> {
        try {
            // Reads the whole asset in one read sized by available(), decodes it as UTF-8 and
            // parses it with the deserializer registered for AppRegionLanguagePairingList.
            val stream = context.assets.open("app_lang_region.json")
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            val json = String(buffer, Charsets.UTF_8)

            return GsonBuilder()
                .registerTypeAdapter(
                    AppRegionLanguagePairingList::class.java,
                    AppRegionLanguagePairingList.AppRegionLanguagePairingListDeserializer()
                )
                .create()
                .fromJson(json, AppRegionLanguagePairingList::class.java)
                ?.getRegionLanguagePairingList() ?: emptyList()
        } catch (e: IOException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Moves imageFile into dir by rename, keeping its last path segment as the name, with ".JPG"
     * added when it lacks a JPEG or PNG extension. Returns the new File on success and the
     * unchanged original when renameTo fails, as it does across file systems.
     */
    fun moveImageToDir(imageFile: File, dir: File?): File {
        val typedFile = getFileForName(writeFileContent(dir, Uri.parse(imageFile.path).lastPathSegment))
        return if (imageFile.renameTo(typedFile!!)) typedFile else imageFile
    }

    override fun getImageFile(context: Context, imageType: KeyStringable): File? {
        val imageDir = getBackupDirectory(context) ?: return null

        // Barcode images get an empty UUID part, so every barcode capture maps to the same
        // "img_<key>_.JPG" and replaces the previous one, while other types get a fresh random
        // UUID on each call.
        val uuidString = if (imageType === RecipeImageType.Barcode)
            ""
        else UUID.randomUUID()

        val fileName = "img_${imageType.toKeyString()}_${uuidString}.JPG"

        // Only the path is built; nothing is written to disk.
        return imageDir.join(fileName)
    }

    fun compressImageFile(
        context: Context,
        inputFile: File?,
        outputFile: File?,
        maxDimension: Int,
        quality: Int
    ) {
        // Null input or output returns without touching any file.
        if (inputFile == null || outputFile == null) {
            return
        }

        try {
            // The first decode reads only the dimensions, so the longer side is measured without
            // allocating pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(inputFile.absolutePath, options)
            val isPortrait = options.outHeight > options.outWidth
            // factor doubles until the longer side divided by it drops below maxDimension; with
            // 4000 px and maxDimension 1000 it goes 1, 2, 4, 8 and stops at 8.
            val scaleFactor = run {
                val dimension = if (isPortrait) options.outHeight else options.outWidth
                var factor = 1
                while (dimension / factor >= maxDimension) {
                    factor *= 2
                }
                factor
            }
            options.inJustDecodeBounds = false
            // Halving steps back one power of two, so the 4000 px side decodes at 1/4, about 1000
            // px. An image already below maxDimension keeps factor 1 and gets sample size 0, which
            // BitmapFactory treats as 1.
            options.inSampleSize = scaleFactor / 2

            // The output stream opens before decoding, so outputFile is created or emptied even
            // when a later step throws; every exception is swallowed.
            FileOutputStream(outputFile).use { outStream ->
                BitmapFactory.decodeFile(inputFile.absolutePath, options).let { bitmap ->
                    val originalHeight = bitmap.height.toDouble()
                    val originalWidth = bitmap.width.toDouble()
                    // The longer side is capped at maxDimension, and the shorter side is rescaled
                    // by the same ratio only when it too exceeds maxDimension, otherwise it is
                    // kept. A 1200 by 1100 landscape with maxDimension 1000 becomes 1000 by about
                    // 916.
                    val (targetHeight, targetWidth) = if (isPortrait) {
                        Pair(
                            if (originalHeight > maxDimension) maxDimension.toDouble() else originalHeight,
                            if (originalWidth > maxDimension) {
                                (maxDimension * originalWidth) / originalHeight
                            } else {
                                originalWidth
                            }
                        )
                    } else {
                        Pair(
                            if (originalHeight > maxDimension) {
                                (maxDimension * originalHeight) / originalWidth
                            } else {
                                originalHeight
                            },
                            if (originalWidth > maxDimension) maxDimension.toDouble() else originalWidth
                        )
                    }
                    // Target sizes are truncated toward zero by toInt(), and filtering is on for
                    // the scaled bitmap.
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        targetWidth.toInt(),
                        targetHeight.toInt(),
                        true
                    )

                    // Utils.rotateBitmap receives the source path as a Uri, and its result is
                    // JPEG-compressed at quality into outputFile.
                    Utils.rotateBitmap(
                        context,
                        scaledBitmap,
                        Uri.parse(inputFile.absolutePath)
                    ).compress(Bitmap.CompressFormat.JPEG, quality, outStream)
                }
            }
        } catch (_: Exception) {
        }
    }

    override suspend fun loadBitmap(context: Context, fileName: String): File? =
        withContext(Dispatchers.IO) {
            // On the IO dispatcher, returns the first file in the autocomplete terms folder whose
            // name equals fileName exactly, or null; getAutocompleteTermFile falls back to a new
            // path when it is null.
            getAutocompleteTermsDataDir(context)?.listFiles()?.firstOrNull { it.name == fileName }
        }

    fun saveUserProfileBitmap(
        context: Context,
        bitmap: Bitmap,
        targetWidth: Int,
        quality: Int
    ): File? {
        var file: File? = null

        try {
            // writeFileContent appends ".JPG", so the image lands at user-profile.JPG in the
            // community profile folder, the same path deleteUserProfileImage resolves.
            val filePath = writeFileContent(getStorageDirectory(context), "user-profile")

            // An empty path means the profile folder could not be created.
            if (filePath.isNullOrEmpty()) {
                return null
            }

            file = File(filePath)

            val isPortrait = bitmap.height > bitmap.width

            FileOutputStream(file).use { fos ->
                val height = bitmap.height.toDouble()
                val width = bitmap.width.toDouble()

                // The longer side is capped at targetWidth and the other scaled by the same ratio:
                // a 2000 by 1000 landscape with targetWidth 500 becomes 500 by 250, and a smaller
                // image keeps its size. A square image takes the landscape branch.
                val newHeight = if (isPortrait) {
                    if (height > targetWidth) targetWidth.toDouble() else height
                } else {
                    if (width > targetWidth) (targetWidth * height) / width else height
                }

                val newWidth = if (isPortrait) {
                    if (height > targetWidth) (targetWidth * width) / height else width
                } else {
                    if (width > targetWidth) targetWidth.toDouble() else width
                }

                val persistenceBm = Bitmap.createScaledBitmap(bitmap, newWidth.toInt(), newHeight.toInt(), true)

                persistenceBm.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
        } catch (e: Exception) {
        }

        // file is assigned before writing, so it is returned even when scaling or compression
        // threw; null comes only from an empty path.
        return file
    }

    /**
     * This is the folder trimCache prunes and refreshMediaIndex empties.
     */
    override fun getCacheDirectory(context: Context): File? =
        context.getFilesSubdir("/images/community/foods", create = true)

    override fun removeFile(context: Context, imageName: String) {
        // Copies the food capture image of that name into nomedia_cache under the same normalized
        // name and leaves the source in place; nothing happens when the source is missing.
        val file = getPhotoFile(context, imageName)
        if (file != null && file.exists()) {
            val cacheFile = getNomediaCacheFile(context, imageName)
            try {
                if (cacheFile != null && !cacheFile.exists()) {
                    cacheFile.createNewFile()
                }
                val source = FileInputStream(file).channel
                try {
                    val destination = FileOutputStream(cacheFile).channel
                    try {
                        if (source != null && destination != null) {
                            // transferFrom copies from position 0 up to the source size. The
                            // nested finally blocks close the destination and then the source even
                            // when the copy throws, and the exception is then logged.
                            destination.transferFrom(source, 0L, source.size())
                        }
                    } finally {
                        destination?.close()
                    }
                } finally {
                    source?.close()
                }
            } catch (e: Exception) {
                Logger.logException("FileIOSupport", e)
            }
        }
    }

    fun getSearchTermFileByName(context: Context, fileName: String): File? {
        // The path comes from getSearchTermPath, so the file is in the community profile folder
        // with ".JPG" added when needed.
        val path = getSearchTermPath(context, fileName)
        return path?.let { File(it) }
    }

    override fun getStorageRootPath(): String {
        // Formats the current time in the default locale and time zone into a name shaped
        // "IMG_yyyyMMdd_HHmmss.JPG"; two calls within the same second give the same name.
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmss")
        val currentDate = Date()
        val dateTime = formatter.format(currentDate)
        return "IMG_$dateTime.JPG"
    }

    fun getContactUsTempImageFileByName(context: Context, fileName: String): File? {
        val path = getContactUsTempImagePath(context, fileName)
        return path.let { File(it) }
    }

    /**
     * Null or empty input gives null; any other string becomes a File without checking that it
     * exists.
     */
    override fun getFileForName(absolutePath: String?): File? =
        absolutePath.takeIf { !TextUtils.isEmpty(it) }?.let(::File)

    fun deleteAllCachedImages(context: Context) {
        context.deleteMatchingFiles(null)
    }

    /**
     * Food capture folder used by getPhotoFile, getFoodCapturePath, getArchiveFile and
     * getImageCommentsFile.
     */
    override fun getFilesDirectory(context: Context): File? =
        context.ensureFilesSubdir("/images/food_capture_image")

    fun deleteContactUsImage(context: Context, fileName: String): Boolean {
        try {
            val file = getContactUsImageFile(context, fileName)
            // Returns false when the file is missing or deletion fails, and also when a
            // SecurityException is thrown.
            return file?.delete() ?: false

        } catch (securityException: SecurityException) {
            return false
        }
    }

    /**
     * Moves imageFile into recipe_cam by rename, so on success the original path no longer exists.
     */
    override fun copyToCache(context: Context, imageFile: File): File? =
        moveImageToDir(imageFile, getRecipeCamDir(context))

    fun deleteContactUsImages(context: Context) {
        listContactUsImages(context).forEach { it.delete() }
    }

    override fun isStorageAvailable(context: Context) = hasStoragePermission(context)

    fun hasStoragePermission(context: Context): Boolean {
        // Reports whether the meal_plan_lib file exists; openFile creates it with non-empty text
        // and createDirectories deletes it.
        val file = context.getMealPlanLibDir()
        return file != null && file.exists()
    }

    fun deleteContactUsTempImage(context: Context, fileName: String): Boolean {
        try {
            // The path builder appends ".JPG", so a ".JPG" suffix is removed first and "a.JPG"
            // resolves back to ".../a.JPG". The match is case-sensitive, so "a.jpg" resolves to
            // "a.jpg.JPG", and replace removes every occurrence.
            val inputParam = if (fileName.contains(".JPG"))
                fileName.replace(".JPG", "")
            else fileName

            val file = getContactUsTempImageFile(context, inputParam)
            return file?.delete() ?: false
        } catch (securityException: SecurityException) {
            return false
        }
    }

    override fun saveBitmapScaled(
        file: File?,
        bitmapPicture: Bitmap,
        width: Int,
        quality: Int
    ) {
        if (file == null) {
            return
        }

        var broke = false

        try {
            // The stream opens first, so the file is created or truncated before anything is
            // drawn.
            FileOutputStream(file).use { fos ->
                val workingBitmap =
                    bitmapPicture.config?.let {
                        bitmapPicture.copy(it, true)
                    }

                workingBitmap?.let {
                    // Both sides become width, so a non-square source is stretched to a square.
                    val scaledBitmap = Bitmap.createScaledBitmap(it, width, width, true)

                    // broke holds compress's result; it stays false after an exception or a null
                    // config, and the finally block then deletes the file.
                    broke = scaledBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        quality,
                        fos
                    )
                }
            }

        } catch (e: Exception) {

        } finally {
            if (!broke) {
                file.delete()
            }
        }
    }

    fun deleteContactUsVideos(context: Context) {
        listContactUsVideos(context).forEach { it.delete() }
    }

    override fun renameFile(context: Context, fullFileName: String) {
        context.deleteMatchingFiles(fullFileName)
    }

    fun deleteTempVideo(context: Context, fileName: String): Boolean {
        try {
            // getTempVideoPath appends ".mp4", so the suffix is removed first; the match is
            // case-sensitive and every occurrence is removed.
            val inputParam = if (fileName.contains(".mp4"))
                fileName.replace(".mp4", "")
            else fileName

            val file = getTempVideoFile(context, inputParam)
            return file?.delete() ?: false
        } catch (securityException: SecurityException) {
            return false
        }
    }

    override fun createDirectories(context: Context) {
        // Deletes the meal_plan_lib file, so hasStoragePermission reports false until openFile
        // writes it again.
        context.getMealPlanLibDir()?.delete()
    }

    override suspend fun loadThumbnailByTime(context: Context, timestamp: Long) =
        withContext(Dispatchers.IO) {
            // Reads the JSON written by saveSyncEntity; timestamp must equal the mealPlan.id used
            // when saving, because both build the name with constructPublishedMealPlanName. A
            // missing file gives null.
            val file = context.getMealPlanSubfile(constructPublishedMealPlanName(context, timestamp))
            if (file != null && file.exists()) file.readText() else null
        }

    override fun deleteThumbnail(context: Context, text: String) {
        // Writes text as UTF-8 bytes into the food_group file, replacing its content. Empty text
        // leaves the file untouched, write errors are ignored, and getFreeSpaceLabel reads the
        // file back.
        if (TextUtils.isEmpty(text)) {
            return
        }
        val file = context.getFoodGroupDir()
        file?.let {
            try {
                FileOutputStream(file).use { fos ->
                    BufferedOutputStream(fos).use { writer ->
                        writer.write(text.toByteArray())
                    }
                }

            } catch (e: Exception) {

            }
        }
    }

    override suspend fun loadImageAsync(context: Context, fileName: String): String? {
        // Reads the search term file as text, or returns null when no file exists at the resolved
        // path.
        val file = getSearchTermFile(context, fileName)
        return withContext(Dispatchers.IO) {
            if (file != null && file.exists()) file.readText() else null
        }
    }

    override fun getStoragePath(context: Context): String {
        val file = context.getMealPlanLibDir()

        file?.let {
            try {
                // The buffer is sized by available() and filled with a single read, then decoded
                // as UTF-8. A missing, empty or unreadable file yields "".
                FileInputStream(file).use { fis ->
                    val buffer = ByteArray(fis.available())
                    val size = fis.read(buffer)
                    if (size > 0) {
                        return String(buffer)
                    }
                }

            } catch (e: Exception) {

            }
        }

        return ""
    }

    override fun getArchiveFile(context: Context, fileName: String): File? {
        val dir = getFilesDirectory(context) ?: return null

        // An empty name is replaced by a timestamped name from getStorageRootPath, which already
        // ends in ".JPG".
        val correctFileName = if (TextUtils.isEmpty(fileName))
            getStorageRootPath() else fileName
        // ".JPG" is appended unless the name contains ".jpg" in any case. Unlike writeFileContent,
        // a ".png" name still gets the suffix, so "a.png" becomes "a.png.JPG".
        val correctedName = correctFileName.lowercase(Locale.getDefault()).let {
            if (it.contains(".JPG".lowercase(Locale.getDefault()))) {
                correctFileName
            } else {
                "$correctFileName.JPG"
            }
        }

        return File(dir.path + File.separator + correctedName)
    }

    /**
     * Holds captured images from getImageFile and ".ERR" files from getThumbnailFile;
     * clearExportFiles empties it.
     */
    override fun getBackupDirectory(context: Context) =
        context.ensureFilesSubdir("/images/prod_package_cam")

    fun deleteUserProfileImage(context: Context): Boolean {
        try {
            // Resolves user-profile.JPG in the community profile folder, the file
            // saveUserProfileBitmap writes. Returns false for a missing file, a failed delete or a
            // SecurityException.
            val file = getSearchTermFileOrNull(context, "user-profile")
            return file?.delete() ?: false

        } catch (securityException: SecurityException) {
            return false
        }
    }

    override fun getFreeSpaceLabel(context: Context): String {
        // Returns the whole food_group file decoded as UTF-8, or "" when it is missing, empty or
        // unreadable.
        context.getFoodGroupDir()?.let { file ->
            try {
                FileInputStream(file).use { fis ->
                    val buffer = ByteArray(fis.available())
                    val size = fis.read(buffer)
                    if (size > 0) {
                        return String(buffer)
                    }
                }

            } catch (e: Exception) {}
        }
        return ""
    }

    /**
     * Prefers an existing exact match in the autocomplete terms folder; otherwise returns where
     * such a file would go.
     */
    suspend fun getAutocompleteTermFile(context: Context, fileName: String): File? =
        loadBitmap(context, fileName) ?: getAutocompleteTermsDataDir(context)?.join(fileName)

    override fun openFile(context: Context, text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        // Writes text into meal_plan_lib, replacing its content; empty text is skipped and write
        // errors are ignored.
        context.getMealPlanLibDir()?.let { file ->
            try {
                FileOutputStream(file).use { fos ->
                    BufferedOutputStream(fos).use { writer ->
                        val data = text.toByteArray()
                        writer.write(data)

                    }
                }
            } catch (e: Exception) {}
        }
    }

    /** External storage is mounted and writable. */
    fun isExternalStorageAvailable(context: Context): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    fun getAutocompleteTermsDataDir(context: Context) =
        context.ensureFilesSubdir("/data/autocomplete_terms")

    override fun refreshMediaIndex(context: Context) {
        // Empties community/foods, the folder trimCache prunes.
        context.deleteFilesInSubdir("/images/community/foods")
    }

    fun getSearchTermFileOrNull(context: Context, fileName: String) =
        getFileForName(getSearchTermPath(context, fileName))

    override suspend fun loadFileByTime(context: Context, timestamp: Long) =
        withContext(Dispatchers.IO) {
            // Applies the same inclusive age cutoff as loadPhotoByTime, but to the search terms
            // folder.
            getSearchTermsDataDir(context)?.listFiles()?.forEach {
                if (it.lastModified() <= timestamp) {
                    it.delete()
                }
            }
        }

    fun getSearchTermPath(context: Context, fileName: String): String? =
        writeFileContent(getStorageDirectory(context), fileName)

    override suspend fun copyFileAsync(context: Context, fileName: String, content: String) {
        withContext(Dispatchers.IO) {
            // Writes content to the search term file, replacing it; the file is resolved inside
            // the IO context.
            getSearchTermFile(context, fileName)?.writeText(content)
        }
    }

    fun getContactUsImageFile(context: Context, fileName: String): File? {
        return getFileForName(getContactUsImagePath(context, fileName))
    }

    override fun cleanOldFiles(context: Context) {
        val dir = getMealPlanDataDir(context)
        if (dir != null) {
            // Deletes every entry in the meal plan data folder, which includes saved meal plans
            // and the meal_plan_lib file.
            val files = dir.listFiles()
            if (files.size > 0) {
                for (file in files) {
                    file.delete()
                }
            }
        }
    }

    fun getContactUsImagePath(context: Context, fileName: String): String {
        val dir = context.ensureFilesSubdir("/contact_us/images")
        return "${dir?.path}/$fileName.JPG"
    }

    override suspend fun saveSyncEntity(context: Context, mealPlan: MealPlanLoadResult) {
        withContext(Dispatchers.IO) {
            // Serializes the whole mealPlan with a default Gson and writes it under a name built
            // from mealPlan.id; loadThumbnailByTime reads it back with the same id.
            context.getMealPlanSubfile(constructPublishedMealPlanName(context, mealPlan.id))
                ?.writeText(Gson().toJson(mealPlan))
        }
    }

    fun listContactUsImages(context: Context): Array<File> {
        // Lists contact-us images, creating the folder when it is missing; deleteContactUsImages
        // deletes each entry.
        val dir = context.ensureFilesSubdir("/contact_us/images")
        return dir?.listFiles() ?: emptyArray()
    }

    /**
     * nomedia_cache holds the meal photos getMealPhotoFiles finds and the copies removeFile makes;
     * sharePhoto and clearTempFiles delete from it.
     */
    override fun getLogDirectory(context: Context): File? =
        context.getFilesSubdir("/images/nomedia_cache", create = true)

    fun getContactUsTempImageFile(context: Context, fileName: String): File? {
        return getFileForName(getContactUsTempImagePath(context, fileName))
    }
}
