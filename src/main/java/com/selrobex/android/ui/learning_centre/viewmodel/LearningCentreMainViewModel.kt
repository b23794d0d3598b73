/*
 * Holds the state behind the learning centre screens: a parsed CourseHome content tree plus three
 * id sets (bookmarked courses, saved lessons, read lessons) that every item builder reads for its
 * flags. initContent loads the content from a local file or, failing that, from the server with a
 * timeout, reloads the sets from the utility store and posts each list and the banner header.
 * Save, unsave and mark-read actions change the in-memory sets first, repost lists and show
 * toasts, write the store, and then call the server. A null server response is queued with
 * LearningCentreUpdateRetryManager, and a non-null one is stored as the progress guid; a silent
 * course save skips the server call and goes straight to the queue. The refresh methods reload one
 * or more sets from the store and rebuild every list, so builders give empty lists until content
 * is in place.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_network.dto.learning_centre.CollectionCourse
import com.selrobex.android.cores.core_network.dto.learning_centre.CourseHome
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidContainer
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidedCourse
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.dto.learning_centre.UserProgress
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreJsonHelper
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager
import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes
import com.selrobex.android.ui.learning_centre.enums.LessonTypes
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper
import com.selrobex.android.ui.learning_centre.lesson_content.SavedLessonContentItem
import com.selrobex.android.util.SingleLiveEvent
import app.factories.WidgetComponentProvider
import app.learning.items.BaseLessonItem
import app.learning.items.CollectionItem
import app.learning.items.CourseItem
import app.learning.items.OtherLessonItem
import app.learning.items.TheoryLessonItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.selrobex.android.R.string as StringIds

class LearningCentreMainViewModel(private val application: Application) :
    AndroidViewModel(application) {
    /**
     * Shared by both lesson save paths: changeLessonSavedStatus saves a SavedLessonContentItem
     * through it only when a collection id is given, and deletes by lesson id on every removal.
     */
    private val lessonContentSaveHelper = LessonContentSaveHelper(
        appCtx = application.applicationContext,
        dsManager = WidgetComponentProvider().getUtilityHelper(application),
    )

    var selectedCourseName: String? = null
    /**
     * Parsed content tree. It is null until initContent assigns it, and while it is null every
     * builder returns an empty list and every find method returns null.
     */
    private var content: CourseHome? = null
    /**
     * These id sets drive the isSaved, isBeenRead, in-progress and finished flags in every built
     * item. The store reloads in initContent, loadUserDataAgain and the refresh methods replace
     * them wholesale, and the save and read actions change them one id at a time.
     */
    private var bookmarkedCourseIds = mutableSetOf<Long>()
    private var savedLessonIds = mutableSetOf<Long>()
    private var readLessonIds = mutableSetOf<Long>()
    /**
     * Plain page key that the host sets and reads back. It starts as "explore_main_page", and no
     * logic in this class branches on it.
     */
    private var currentPage = "explore_main_page"

    private val _courseItems = MutableLiveData<List<CourseItem>>()
    val courseItems: LiveData<List<CourseItem>> = _courseItems

    private val _collectionItems = MutableLiveData<List<CollectionItem>>()
    val collectionItems: LiveData<List<CollectionItem>> = _collectionItems

    private val _userCourses = MutableLiveData<List<CourseItem>>()
    val userCourses: LiveData<List<CourseItem>> = _userCourses

    private val _userLessons = MutableLiveData<List<CollectionItem>>()
    val userLessons: LiveData<List<CollectionItem>> = _userLessons

    /**
     * Banner title and subtitle of the explore group, posted by initContent from getHeaderTitles.
     */
    private val _lessonItems = MutableLiveData<Pair<String, String>>()
    val lessonItems: LiveData<Pair<String, String>> = _lessonItems

    private val _courseLessons = MutableLiveData<List<TheoryLessonItem>>()
    val courseLessons: LiveData<List<TheoryLessonItem>> = _courseLessons

    /**
     * Posted with Unit when changeLessonSavedStatus finishes, and when markLessonHasRead handles a
     * lesson that was not yet read, whether or not the server call succeeded.
     */
    val saveState: LiveData<Any> get() = _saveState
    private val _saveState = MutableLiveData<Any>()

    /**
     * Carries the list from buildSavedCourseItems. It is reposted on each course save or delete
     * and on every refresh.
     */
    val lessonSaveState: LiveData<List<CourseItem>> get() = _lessonSaveState
    private val _lessonSaveState = MutableLiveData<List<CourseItem>>()

    val theoryEvent = SingleLiveEvent<Unit>()
    val saveCourseEvent = SingleLiveEvent<Unit>()

    /**
     * Pair of course id and its new saved flag, posted at the start of saveCourseBookmark and
     * deleteCourseBookmark before any store or server work.
     */
    val courseSaveStatus = SingleLiveEvent<Pair<Long, Boolean>>()

    fun setCurrentPage(page: String) {
        currentPage = page
    }

    fun getCurrentPage(): String = currentPage

    /**
     * The tab the host showed last, kept here so that it outlives the host's view.
     */
    private var lastVisibleFragmentName: String? = null

    fun setLastVisibleFragmentName(name: String?) {
        lastVisibleFragmentName = name
    }

    fun getLastVisibleFragmentName(): String? = lastVisibleFragmentName

    private val selectExploreTabEvent = SingleLiveEvent<Unit>()
    private val finishEvent = SingleLiveEvent<Unit>()

    fun getSelectExploreTabEvent(): LiveData<Unit> = selectExploreTabEvent

    fun getFinishEvent(): LiveData<Unit> = finishEvent

    /**
     * Returns isLoading, so the progress indicator follows the loading posts made in initContent.
     */
    fun getProgressVisible(): LiveData<Boolean> = isLoading

    /**
     * The saved page's empty-state action: it sends the user to the explore tab.
     */
    fun onActionClick() {
        // setValue must run on the main thread, so this handler is meant to be called from a click
        // callback.
        selectExploreTabEvent.setValue(Unit)
    }

    companion object {}

    /**
     * Same pair shape as courseSaveStatus, but for lessons; changeLessonSavedStatus posts it.
     */
    private val lessonSaveStatus = SingleLiveEvent<Pair<Long, Boolean>>()
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading


    /**
     * Searches the top-level collectionCourses list. findCollectionByIdInGroup searches the
     * explore group's list instead, so an id present in only one list is found by only one of
     * them. findCollectionEntry runs the same lookup as this method.
     */
    fun findCollectionById(id: Long): CollectionCourse? {
        return content?.collectionCourses?.firstOrNull { it.collectionCourseId == id }
    }

    fun findCollectionByIdInGroup(id: Long): CollectionCourse? {
        return content?.explore?.collectionCourses?.firstOrNull { it.collectionCourseId == id }
    }

    fun findCollectionEntry(collectionId: Long): CollectionCourse? {
        return content?.collectionCourses?.firstOrNull { it.collectionCourseId == collectionId }
    }

    /**
     * Matches on guidedCourseContentId in the top-level guidedCourses list, not in the explore
     * group's list.
     */
    fun findCourseById(courseId: Long): GuidedCourse? {
        return content?.guidedCourses?.firstOrNull { it.guidedCourseContentId == courseId }
    }

    /**
     * Keeps only lessons whose type equals the Theory label that LessonTypes gives for this
     * application. Saved and read flags are taken from the current id sets, so call it again after
     * a set changes to get fresh flags. Items carry the collection id and no course id, with the
     * dotted connector off on both sides.
     */
    fun buildTheoryLessons(collection: CollectionCourse): List<TheoryLessonItem> {
        return collection.lessons
            .filter { it.lessonType == LessonTypes.Theory.toString(application) }
            .map {
                TheoryLessonItem(
                    title = it.name,
                    intro = it.summary,
                    difficultyLevel = parseDifficultyLevel(it.difficultyLevel),
                    isSaved = savedLessonIds.contains(it.lessonContentId),
                    isBeenRead = readLessonIds.contains(it.lessonContentId),
                    isShowingTopDottedLine = false,
                    isShowingBottomDottedLine = false,
                    isForCollection = true,
                    authorName = it.lessonAuthor,
                    thumbnailUrl = it.thumbnailUrl,
                    lessonContentId = it.lessonContentId,
                    courseContentId = null,
                    collectionContentId = collection.collectionCourseId,
                )
            }
    }

    /**
     * Maps every lesson of the course in order. A type other than the Theory label becomes an
     * OtherLessonItem and Theory becomes a TheoryLessonItem; both start with the connector on both
     * sides, before the trim below.
     */
    fun buildLessonsForCourse(course: GuidedCourse): List<BaseLessonItem> {
        return course.lessons.map { lesson ->
            if (lesson.lessonType != LessonTypes.Theory.toString(application)) {
                OtherLessonItem(
                    lessonContentId = lesson.lessonContentId,
                    title = lesson.name,
                    lessonType = LessonTypes.fromServerString(lesson.lessonType),
                    isBeenRead = readLessonIds.contains(lesson.lessonContentId),
                    isShowingTopDottedLine = true,
                    isShowingBottomDottedLine = true,
                    courseContentId = course.guidedCourseContentId,
                    collectionContentId = null,
                )
            } else {
                TheoryLessonItem(
                    title = lesson.name,
                    intro = lesson.summary,
                    difficultyLevel = parseDifficultyLevel(lesson.difficultyLevel),
                    isSaved = savedLessonIds.contains(lesson.lessonContentId),
                    isBeenRead = readLessonIds.contains(lesson.lessonContentId),
                    isShowingTopDottedLine = true,
                    isShowingBottomDottedLine = true,
                    isForCollection = false,
                    authorName = lesson.lessonAuthor,
                    thumbnailUrl = lesson.thumbnailUrl,
                    lessonContentId = lesson.lessonContentId,
                    courseContentId = course.guidedCourseContentId,
                    collectionContentId = null,
                )
            }
        }.also {
            // A course with no lessons is left as an empty list. The dotted connector is turned
            // off above the first lesson and below the last
            // one, so the line runs only between lessons.
            it.firstOrNull()?.updateShowingTopDottedLine(false)
            // In a course with a single lesson, the first and last items are the same one, so that
            // lesson ends with both lines off.
            it.lastOrNull()?.updateShowingBottomDottedLine(false)
        }
    }

    /**
     * A missing explore group, banner or field each gives an empty string, so with no content
     * loaded the pair is ("", "").
     */
    private fun getHeaderTitles(): Pair<String, String> {
        val header = content?.explore?.banner?.title ?: ""
        val description = content?.explore?.banner?.subtitle ?: ""
        return header to description
    }

    /**
     * An empty level maps to None. Any other text goes to the enum's valueOf, which throws
     * IllegalArgumentException when the text matches no constant name exactly, and that exception
     * reaches whichever builder called this.
     */
    private fun parseDifficultyLevel(level: String): DifficultyLevelTypes {
        return if (level == "") {
            DifficultyLevelTypes.None
        } else {
            DifficultyLevelTypes.valueOf(level)
        }
    }

    private fun isLessonRead(lessonId: Long): Boolean {
        return readLessonIds.contains(lessonId)
    }

    /**
     * True for a course with no lessons, because all over an empty list is true.
     */
    private fun isCourseFullyRead(course: GuidedCourse): Boolean {
        return course.lessons.all { isLessonRead(it.lessonContentId) }
    }

    /**
     * True only when the course has at least one read lesson and at least one unread lesson. An
     * empty course returns false.
     */
    private fun isCoursePartiallyRead(course: GuidedCourse): Boolean {
        if (course.lessons.isEmpty()) return false
        val anyRead = course.lessons.any { isLessonRead(it.lessonContentId) }
        val anyUnread = course.lessons.any { !isLessonRead(it.lessonContentId) }
        return anyRead && anyUnread
    }

    /**
     * Looks the course up by id in guidedCourses and reports whether it is partly read, not
     * whether it is fully read. An unknown id gives false.
     */
    private fun isCourseRead(courseId: Long): Boolean {
        val course = content?.guidedCourses?.firstOrNull { it.guidedCourseContentId == courseId }
        return course?.let { isCoursePartiallyRead(it) } ?: false
    }

    /**
     * True when every lesson is read. An unknown id gives false, while a course with no lessons
     * gives true; areCourseLessonsUnread below behaves the same way.
     */
    private fun areCourseLessonsRead(courseId: Long): Boolean {
        val course = content?.guidedCourses?.firstOrNull { it.guidedCourseContentId == courseId }
        return course?.lessons?.all { readLessonIds.contains(it.lessonContentId) } ?: false
    }

    private fun areCourseLessonsUnread(courseId: Long): Boolean {
        val course = content?.guidedCourses?.firstOrNull { it.guidedCourseContentId == courseId }
        return course?.lessons?.all { !readLessonIds.contains(it.lessonContentId) } ?: false
    }

    /**
     * Maps the top-level collections; buildCollectionGroupItems below does the same for the
     * explore group's collections.
     */
    private fun buildCollectionItems(): List<CollectionItem> {
        return content?.collectionCourses?.map {
            CollectionItem(
                title = it.title,
                imageResource = it.courseThumbnailUrl,
                collectionId = it.collectionCourseId
            )
        } ?: emptyList()
    }

    private fun buildCollectionGroupItems(): List<CollectionItem> {
        return content?.explore?.collectionCourses?.map {
            CollectionItem(
                title = it.title,
                imageResource = it.courseThumbnailUrl,
                collectionId = it.collectionCourseId
            )
        } ?: emptyList()
    }

    /**
     * Builds the explore group's courses with the saved flag taken from bookmarkedCourseIds. The
     * in-progress and finished flags are fixed at false here, unlike in buildSavedCourseItems.
     */
    private fun buildCourseGroupItems(): List<CourseItem> {
        return content?.explore?.guidedCourses?.map {
            CourseItem(
                title = it.title,
                intro = it.shortDescription,
                difficultyLevel = parseDifficultyLevel(it.difficultyLevel),
                lessonCounts = it.lessonCount,
                readMinutes = it.courseDuration,
                isSaved = bookmarkedCourseIds.contains(it.guidedCourseContentId),
                imageResourceUrl = it.courseThumbnailUrl,
                guidedCourseContentId = it.guidedCourseContentId,
                isInProgress = false,
                isFinished = false
            )
        } ?: emptyList()
    }

    /**
     * Builds every guided course, then orders them by a read-state key. Key 0 is a partly read
     * course, 1 a course with no read lesson, 2 a course with all lessons read, and 3 a course not
     * found by id. A course with no lessons fails the first test and passes the second, so it gets
     * key 1.
     */
    private fun buildAllCourseItems(): List<CourseItem> {
        return content?.guidedCourses?.map {
            CourseItem(
                title = it.title,
                intro = it.shortDescription,
                difficultyLevel = parseDifficultyLevel(it.difficultyLevel),
                lessonCounts = it.lessonCount,
                readMinutes = it.courseDuration,
                isSaved = bookmarkedCourseIds.contains(it.guidedCourseContentId),
                imageResourceUrl = it.courseThumbnailUrl,
                guidedCourseContentId = it.guidedCourseContentId,
                isInProgress = false,
                isFinished = false
            )
        }?.sortedWith(TieBreakComparator(compareBy(
            // In-progress courses first, then unstarted, then completed
            {
                // Example: course A with 2 of 3 lessons read gets 0, B with none read gets 1, and
                // C with all read gets 2, so the list reads A, B, C whatever their content order.
                // Courses with equal keys keep their content order, because sortedWith is stable.
                when {
                    isCourseRead(it.guidedCourseContentId) -> 0
                    areCourseLessonsUnread(it.guidedCourseContentId) -> 1
                    areCourseLessonsRead(it.guidedCourseContentId) -> 2
                    else -> 3
                }
            },
        ))) ?: emptyList()
    }

    /**
     * Lists only bookmarked courses, each with isSaved true and with its in-progress and finished
     * flags computed from readLessonIds. Sorting uses the same read-state key as
     * buildAllCourseItems. A bookmarked id absent from guidedCourses produces no item.
     */
    private fun buildSavedCourseItems(): List<CourseItem> {
        return content?.guidedCourses?.filter {
            bookmarkedCourseIds.contains(it.guidedCourseContentId)
        }?.map {
            CourseItem(
                title = it.title,
                intro = it.shortDescription,
                difficultyLevel = parseDifficultyLevel(it.difficultyLevel),
                lessonCounts = it.lessonCount,
                readMinutes = it.courseDuration,
                isSaved = true,
                imageResourceUrl = it.courseThumbnailUrl,
                guidedCourseContentId = it.guidedCourseContentId,
                isInProgress = isCoursePartiallyRead(it),
                isFinished = isCourseFullyRead(it)
            )
        }?.sortedWith(TieBreakComparatorAlt(compareBy(
            {
                when {
                    isCourseRead(it.guidedCourseContentId) -> 0
                    areCourseLessonsUnread(it.guidedCourseContentId) -> 1
                    areCourseLessonsRead(it.guidedCourseContentId) -> 2
                    else -> 3
                }
            },
        ))) ?: emptyList()
    }

    /**
     * Gathers saved lessons whose type is the literal "Theory", from guided courses first and then
     * from collections; distinctBy keeps the first copy of each id. Example: lesson 7, saved and
     * present in both a course and a collection, yields one item built from the course's copy.
     * Every item has no course or collection id and has isForCollection set to true.
     */
    private fun buildLessonItems(): List<TheoryLessonItem> {
        val guidedCourseLessons = content?.guidedCourses
            ?.flatMap { it.lessons }
            ?.filter { savedLessonIds.contains(it.lessonContentId) && it.lessonType == "Theory" }
            ?: emptyList()

        val collectionLessons = content?.collectionCourses
            ?.flatMap { it.lessons }
            ?.filter { savedLessonIds.contains(it.lessonContentId) && it.lessonType == "Theory" }
            ?: emptyList()

        return (guidedCourseLessons + collectionLessons).distinctBy { it.lessonContentId }.map {
            TheoryLessonItem(
                title = it.name,
                intro = it.summary,
                difficultyLevel = parseDifficultyLevel(it.difficultyLevel),
                isSaved = true,
                isBeenRead = readLessonIds.contains(it.lessonContentId),
                isShowingTopDottedLine = false,
                isShowingBottomDottedLine = false,
                isForCollection = true,
                authorName = it.lessonAuthor,
                thumbnailUrl = it.thumbnailUrl,
                lessonContentId = it.lessonContentId,
                courseContentId = null,
                collectionContentId = null
            )
        }
    }

    /**
     * Local state changes first and stays changed whatever the server does. The order is: status
     * event, set, saved list, the explore item's flag, then the store, with the course id passed
     * in the third argument as the id to add. With silent set, no toast is shown and no server
     * call is made; the change goes straight to the retry queue.
     */
    private suspend fun saveCourseBookmark(itemId: Long, silent: Boolean = false) {
        courseSaveStatus.postValue(Pair(itemId, true))
        bookmarkedCourseIds.add(itemId)
        _lessonSaveState.postValue(buildSavedCourseItems())
        updateCourseSavedFlag(itemId, true)
        val dataStore = WidgetComponentProvider().getUtilityHelper(application)
        dataStore.setGuidedCourseBookmarks(
            application, null,
            itemId, null
        )
        if (!silent) {
            Toast.makeText(
                application,
                application.getString(StringIds.courseSavedMessage),
                Toast.LENGTH_SHORT,
            ).show()
        }
        // On IO, a non-silent save calls the bookmark API. A null response is queued with add =
        // true, and a non-null one is stored as the user progress guid.
        withContext(Dispatchers.IO) {
            if (silent) {
                LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                    context = application.applicationContext,
                    courseId = itemId,
                    add = true
                )
            } else {
                val response = CommunicationHelper.LearningCentreApi.saveCourseBookmark(
                    context = application,
                    requestParams = LearningCentreKey(itemId)
                )
                if (response == null) {
                    LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                        context = application.applicationContext,
                        courseId = itemId,
                        add = true
                    )
                } else {
                    dataStore.setLearningCentreUserProgressGuid(response)
                }
            }
        }
    }

    /**
     * Mirrors saveCourseBookmark but has no silent mode. The id goes in the fourth store argument
     * as the one to remove, a removal toast always shows, and a null server response is queued
     * with add = false.
     */
    private suspend fun deleteCourseBookmark(courseId: Long) {
        courseSaveStatus.postValue(Pair(courseId, false))
        bookmarkedCourseIds.remove(courseId)
        _lessonSaveState.postValue(buildSavedCourseItems())
        updateCourseSavedFlag(courseId, false)
        Toast.makeText(
            application,
            application.getString(StringIds.courseRemovedMessage),
            Toast.LENGTH_SHORT,
        ).show()
        val dataStore = WidgetComponentProvider().getUtilityHelper(application)
        dataStore.setGuidedCourseBookmarks(
            application, null,
            null, courseId
        )
        withContext(Dispatchers.IO) {
            val response = CommunicationHelper.LearningCentreApi.deleteCourseBookmark(
                context = application,
                requestParams = LearningCentreKey(courseId)
            )
            if (response == null) {
                LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                    context = application.applicationContext,
                    courseId = courseId,
                    add = false
                )
            } else {
                dataStore.setLearningCentreUserProgressGuid(response)
            }
        }
    }

    /**
     * Launched on viewModelScope without waiting. Because false is passed, only _userCourses is
     * reposted afterwards, not the explore list.
     */
    fun onCourseSaveBtnClick(itemId: Long) {
        viewModelScope.launch {
            changeCourseSavedStatus(itemId, false)
        }
    }

    /**
     * Posts a one-shot Unit on saveCourseEvent and changes nothing else.
     */
    fun fireCourseSaveEvent() {
        saveCourseEvent.postValue(Unit)
    }

    fun onLessonSaveBtnClick(lessonId: Long, courseId: Long?, collectionId: Long?) {
        viewModelScope.launch {
            changeLessonSavedStatus(lessonId, courseId, collectionId)
        }
    }

    /**
     * The current set decides the direction: an id already bookmarked is deleted, otherwise it is
     * saved with a toast. Any exception from either path is caught and dropped, so the lists below
     * are still reposted from whatever state the set reached.
     */
    private suspend fun changeCourseSavedStatus(courseId: Long, updateCourseOnly: Boolean) {
        val isBookmarked = bookmarkedCourseIds.find { it == courseId }
        try {
            if (isBookmarked != null) {
                deleteCourseBookmark(courseId)
            } else {
                saveCourseBookmark(courseId, false)
            }
        } catch (e: Exception) {
        }
        if (updateCourseOnly) {
            _courseItems.postValue(buildCourseGroupItems())
        }
        _userCourses.postValue(buildAllCourseItems())
    }

    /**
     * Toggles one lesson's saved state based on savedLessonIds. The tracking call runs before the
     * try, so an exception from it ends the method without any change and without a _saveState
     * post.
     */
    private suspend fun changeLessonSavedStatus(
        lessonId: Long,
        courseId: Long?,
        collectionId: Long?
    ) {
        val isBookmarked = savedLessonIds.find { it == lessonId }
        val avoEventTracker =
            WidgetComponentProvider().getPreferencesStore(application)
                .saveData()
        avoEventTracker.saveLearningCentreLesson(
            courseId?.toString(),
            lessonId.toString(),
            collectionId?.toString()
        )
        try {
            val dataStore = WidgetComponentProvider().getUtilityHelper(application)
            // When the lesson is not yet saved: add it, repost saved lessons and show a toast. A
            // SavedLessonContentItem is kept only when a collection id is given, and then the
            // store is written with the lesson id as the id to add.
            if (isBookmarked == null) {
                lessonSaveStatus.postValue(Pair(lessonId, true))
                savedLessonIds.add(lessonId)
                _courseLessons.postValue(buildLessonItems())
                Toast.makeText(
                    application,
                    application.getString(StringIds.lessonSavedMessage),
                    Toast.LENGTH_SHORT
                ).show()
                collectionId?.let {
                    lessonContentSaveHelper.saveLessonContentItem(
                        SavedLessonContentItem(
                            lessonContentId = lessonId,
                            collectionContentId = collectionId,
                        )
                    )
                }
                dataStore.setLessonBookmarks(
                    application, null,
                    lessonId, null
                )
                // On the save path a null response is queued for retry with READ = true. The
                // removal path below queues it with READ = false.
                withContext(Dispatchers.IO) {
                    // The lesson key goes out with StringIds.SAVE_COURSE_BOOKMARK as the resource
                    // argument. A null result queues the lesson id, passed under the courseId
                    // parameter, for a later retry.
                    val response = learningCentreOnlyGuidReturnedProcess(
                        false, LearningCentreKey(lessonId),
                        application, StringIds.SAVE_COURSE_BOOKMARK
                    )
                    if (response == null) {
                        LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                            context = application.applicationContext,
                            courseId = lessonId,
                            add = true
                        )
                    } else {
                        dataStore.setLearningCentreUserProgressGuid(response)
                    }
                }
            } else {
                // When the lesson is already saved, the steps run in reverse, and the stored
                // content item is deleted by lesson id whether or not a collection id was given.
                lessonSaveStatus.postValue(Pair(lessonId, false))
                savedLessonIds.remove(lessonId)
                _courseLessons.postValue(buildLessonItems())
                Toast.makeText(
                    application,
                    application.getString(StringIds.lessonRemovedMessage),
                    Toast.LENGTH_SHORT
                ).show()
                dataStore.setLessonBookmarks(
                    application, null,
                    null, lessonId
                )
                lessonContentSaveHelper.deleteLessonContentItem(lessonId)
                // Here only the network call runs on IO. The null check and the store write run
                // back on the caller's dispatcher, while the save path does both inside IO.
                val response = withContext(Dispatchers.IO) { learningCentreOnlyGuidReturnedProcess(
                    false, LearningCentreKey(lessonId),
                    application, StringIds.DELETE_COURSE_BOOKMARK
                ) }
                if (response == null) {
                    LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                        context = application.applicationContext,
                        courseId = lessonId,
                        add = false
                    )
                } else {
                    dataStore.setLearningCentreUserProgressGuid(response)
                }
            }
        } catch (e: Exception) {
        }
        // Posted after either path, and also after a caught exception.
        _saveState.postValue(Unit)
    }

    /**
     * Edits the explore list in place. toMutableList makes a new list holding the same CourseItem
     * objects, so setting isSaved reaches the items already held by _courseItems. Nothing is
     * posted, so observers see the flag on the next post. With no value yet, the method returns at
     * once.
     */
    private fun updateCourseSavedFlag(id: Long, isSaved: Boolean) {
        val updatedCourses = _courseItems.value?.toMutableList() ?: return
        val index = updatedCourses.indexOfFirst { it.guidedCourseContentId == id }
        if (index != -1) updatedCourses[index].isSaved = isSaved
    }

    /**
     * True only when all three stored sets are empty. A user with one bookmark or one read lesson
     * counts as synced, and initContent then skips the server restore.
     */
    private suspend fun checkUserDataNotSynced(): Boolean = withContext(Dispatchers.IO) {
        val savedCourses =
            WidgetComponentProvider().getUtilityHelper(application)
                .getGuidedCourseBookmarks(application)
        val savedLessons =
            WidgetComponentProvider().getUtilityHelper(application)
                .getLessonBookmarks(application)
        val readLessons =
            WidgetComponentProvider().getUtilityHelper(application)
                .getLessonProgress(application)
        savedCourses.isEmpty() && savedLessons.isEmpty() && readLessons.isEmpty()
    }

    /**
     * Overwrites the three stored sets with the server's progress and bookmarks, then reads them
     * back from the store into the in-memory sets, replacing them rather than merging.
     */
    private suspend fun loadUserDataAgain(userProgress: UserProgress): Unit =
        withContext(Dispatchers.IO) {
            val store = WidgetComponentProvider().getUtilityHelper(application)
            store.setLessonProgress(application, userProgress.lessonProgress, null)
            store.setGuidedCourseBookmarks(application, userProgress.guidedCourseBookmarks, null, null)
            store.setLessonBookmarks(application, userProgress.lessonBookmarks, null, null)
            savedLessonIds =
                WidgetComponentProvider().getUtilityHelper(application)
                    .getLessonBookmarks(application).toMutableSet()
            bookmarkedCourseIds =
                WidgetComponentProvider().getUtilityHelper(application)
                    .getGuidedCourseBookmarks(application).toMutableSet()
            readLessonIds =
                WidgetComponentProvider().getUtilityHelper(application)
                    .getLessonProgress(application).toMutableSet()
        }

    /**
     * An already read lesson returns at once without posting _saveState. Otherwise the id is added
     * and the saved lessons are reposted before the store write and server call, so the local read
     * state stays even if the call fails.
     */
    suspend fun markLessonHasRead(lessonId: Long) {
        if (readLessonIds.any { it == lessonId }) {
            return
        }
        try {
            readLessonIds.add(lessonId)
            _courseLessons.postValue(buildLessonItems())
            val dataStore =
                WidgetComponentProvider().getUtilityHelper(application)
            dataStore.setLessonProgress(application, null, lessonId)
            val learningCentreResultsResponse =
                CommunicationHelper.LearningCentreApi.markCourseComplete(
                    application,
                    LearningCentreKey(lessonId)
                )
            // A null response queues the lesson id through enqueueUnsignedUpdate; otherwise the
            // response is stored as the progress guid. Exceptions raised after the early return
            // are dropped before _saveState is posted.
            if (learningCentreResultsResponse == null) {
                LearningCentreUpdateRetryManager.enqueueUnsignedUpdate(
                    context = application.applicationContext,
                    courseId = lessonId
                )
            } else {
                dataStore.setLearningCentreUserProgressGuid(learningCentreResultsResponse)
            }
        } catch (e: Exception) {
        }
        _saveState.postValue(Unit)
    }

    /**
     * Reloads only bookmarkedCourseIds from the store on IO, then rebuilds and posts all six lists
     * from Main. refreshLessonProgress below does the same for readLessonIds.
     */
    fun refreshCourses() {
        viewModelScope.launch(Dispatchers.IO) {
            bookmarkedCourseIds =
                WidgetComponentProvider().getUtilityHelper(application.applicationContext)
                    .getGuidedCourseBookmarks(application.applicationContext).toMutableSet()
            withContext(Dispatchers.Main) {
                _userCourses.postValue(buildAllCourseItems())
                _lessonSaveState.postValue(buildSavedCourseItems())
                _userLessons.postValue(buildCollectionItems())
                _collectionItems.postValue(buildCollectionGroupItems())
                _courseLessons.postValue(buildLessonItems())
                _courseItems.postValue(buildCourseGroupItems())
            }
        }
    }

    fun refreshLessonProgress() {
        viewModelScope.launch(Dispatchers.IO) {
            readLessonIds =
                WidgetComponentProvider().getUtilityHelper(application.applicationContext)
                    .getLessonProgress(application.applicationContext).toMutableSet()
            withContext(Dispatchers.Main) {
                _userCourses.postValue(buildAllCourseItems())
                _lessonSaveState.postValue(buildSavedCourseItems())
                _userLessons.postValue(buildCollectionItems())
                _collectionItems.postValue(buildCollectionGroupItems())
                _courseLessons.postValue(buildLessonItems())
                _courseItems.postValue(buildCourseGroupItems())
            }
        }
    }

    /**
     * Reads both lesson sets on IO but assigns them on Main just before the rebuild, so the
     * builders see both new sets together.
     */
    fun refreshLessons() {
        viewModelScope.launch(Dispatchers.IO) {
            val loadedSavedLessonIds =
                WidgetComponentProvider().getUtilityHelper(application.applicationContext)
                    .getLessonBookmarks(application.applicationContext).toMutableSet()
            val loadedReadLessonIds =
                WidgetComponentProvider().getUtilityHelper(application.applicationContext)
                    .getLessonProgress(application.applicationContext).toMutableSet()
            withContext(Dispatchers.Main) {
                savedLessonIds = loadedSavedLessonIds
                readLessonIds = loadedReadLessonIds
                _userCourses.postValue(buildAllCourseItems())
                _lessonSaveState.postValue(buildSavedCourseItems())
                _courseLessons.postValue(buildLessonItems())
                _userLessons.postValue(buildCollectionItems())
                _courseItems.postValue(buildCourseGroupItems())
                _collectionItems.postValue(buildCollectionGroupItems())
            }
        }
    }

    /**
     * Called after a lesson is completed. An already bookmarked course only has its lists
     * reposted. Otherwise the course is saved silently, which queues the change without a direct
     * server call, and this method shows the saved toast itself, so the user sees one toast. Both
     * course lists are reposted on every path.
     */
    suspend fun autoSaveCourseAfterLessonComplete(
        courseId: Long,
    ) {
        if (bookmarkedCourseIds.any { it == courseId }) {
            _courseItems.postValue(buildCourseGroupItems())
            _userCourses.postValue(buildAllCourseItems())
            return
        }
        try {
            saveCourseBookmark(courseId, true)
        } catch (e: Exception) {
            _courseItems.postValue(buildCourseGroupItems())
            _userCourses.postValue(buildAllCourseItems())
            return
        }
        try {
            Toast.makeText(
                application,
                application.getString(StringIds.courseSavedMessage),
                Toast.LENGTH_SHORT,
            ).show()
        } catch (e: Exception) {
        }
        _courseItems.postValue(buildCourseGroupItems())
        _userCourses.postValue(buildAllCourseItems())
    }


    /**
     * Starts from the local content file. If the file exists and all stored user sets are empty,
     * progress is restored from the server by guid and the three refresh methods run. If the file
     * is missing, the server is asked for the content.
     */
    fun initContent() {
        viewModelScope.launch {
            // Loading starts true and is set false on each branch; for the server branch that
            // happens in the finally below.
            _isLoading.postValue(true)
            content = withContext(Dispatchers.IO) {
                LearningCentreJsonHelper.getContentFromFile(
                    context = application.applicationContext
                )
            }
            val prefs = WidgetComponentProvider().getUtilityHelper(application.applicationContext)
            val isUserDataNotSynced = checkUserDataNotSynced()
            if (content != null) {
                // Local bookmarks and progress are empty: restore them from the server
                if (isUserDataNotSynced) {
                    val guid = WidgetComponentProvider().getUtilityHelper(application)
                        .getLearningCentreUserProgressGuid()
                    CommunicationHelper.LearningCentreApi.getBookmarksAndProgress(
                        application,
                        GuidContainer(guid)
                    )?.let { loadUserDataAgain(it) }
                    // Each refresh launches its own coroutine, so their posts can arrive before or
                    // after the posts at the end of this one. When the progress fetch returns
                    // null, they still run against the empty stored sets.
                    refreshLessons()
                    refreshCourses()
                    refreshLessonProgress()
                }
                _isLoading.postValue(false)
            } else {
                try {
                    // The server fetch gets 10000 ms, which is 10 seconds. A timeout or a null
                    // result falls back to the stored content file. The content it gets is stored
                    // in that file.
                    val response = withTimeoutOrNull(10000) {
                        CommunicationHelper.LearningCentreApi.getForLanguage(
                            application.applicationContext,
                            GuidContainer(prefs.getLearningCentreGuid())
                        )?.let {
                            // The raw response is written to the content file before parsing, so a
                            // parse failure still leaves it stored and goes to the catch below.
                            LearningCentreJsonHelper.saveContentToFile(application.applicationContext, it)
                            LearningCentreJsonHelper.parseContent(it)
                        }
                    } ?: withContext(Dispatchers.IO) {
                        LearningCentreJsonHelper.getContentFromFile(
                            context = application.applicationContext
                        )
                    }
                    // A null here follows both the server call and the second file read: the three
                    // explore lists are posted empty and content stays null.
                    if (response == null) {
                        withContext(Dispatchers.Main.immediate) {
                            _courseLessons.postValue(listOf())
                            _collectionItems.postValue(listOf())
                            _courseItems.postValue(listOf())
                        }
                    } else {
                        content = response
                        _isLoading.postValue(false)
                    }
                } catch (e: Exception) {
                    // Any exception, including one from parsing, posts the same empty lists, and
                    // the finally still clears loading.
                    withContext(Dispatchers.Main.immediate) {
                        _courseLessons.postValue(listOf())
                        _collectionItems.postValue(listOf())
                        _courseItems.postValue(listOf())
                    }
                } finally {
                    _isLoading.postValue(false)
                }
            }
            // Runs after either branch: the sets are reloaded from the store, then every list and
            // the header are posted. With content still null, each builder yields an empty list
            // and the header pair is ("", "").
            bookmarkedCourseIds = prefs.getGuidedCourseBookmarks(application.applicationContext).toMutableSet()
            savedLessonIds = prefs.getLessonBookmarks(application.applicationContext).toMutableSet()
            readLessonIds = prefs.getLessonProgress(application.applicationContext).toMutableSet()
            _courseItems.postValue(buildCourseGroupItems())
            _collectionItems.postValue(buildCollectionGroupItems())
            _lessonItems.postValue(getHeaderTitles())
            _lessonSaveState.postValue(buildSavedCourseItems())
            _courseLessons.postValue(buildLessonItems())
            _userLessons.postValue(buildCollectionItems())
            _userCourses.postValue(buildAllCourseItems())
        }
    }

    /**
     * Returns the base comparison's result. A tie stays 0, so sortedWith keeps tied courses in
     * their input order.
     */
    private class TieBreakComparator(
        private val base: Comparator<CourseItem>,
    ) : Comparator<CourseItem> {
        override fun compare(a: CourseItem, b: CourseItem): Int {
            val res = base.compare(a, b)
            if (res != 0) return res
            return 0
        }
    }

    /**
     * Passes every comparison straight to base; buildSavedCourseItems sorts with it.
     */
    private class TieBreakComparatorAlt(
        private val base: Comparator<CourseItem>,
    ) : Comparator<CourseItem> {
        override fun compare(a: CourseItem, b: CourseItem): Int {
            return base.compare(a, b)
        }
    }

}
