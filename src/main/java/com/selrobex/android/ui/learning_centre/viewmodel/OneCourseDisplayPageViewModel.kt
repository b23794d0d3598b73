/*
 * Backs a single guided-course page: a State held in LiveData is mapped by OneCourseDisplayMapper
 * into a ViewState for the screen, and each public action replaces State with a modified copy.
 * Course and lesson bookmarks follow one pattern: change the local bookmark store obtained from
 * WidgetComponentProvider, show a toast, then call the learning-centre service on Dispatchers.IO.
 * A returned progress guid is stored, while a missing response queues a retry with
 * LearningCentreUpdateRetryManager. Lesson lists are rebuilt item by item rather than edited in
 * place, and because the rebuilding `when` has no else branch, only TheoryLessonItem and
 * OtherLessonItem entries are carried into a rebuilt list. updateCourseAndLessons must seed State
 * before the list-based actions have anything to work on.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import app.learning.items.BaseLessonItem
import app.learning.items.OtherLessonItem
import app.learning.items.TheoryLessonItem
import navigation.LearningRouting
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_common_utils.utils.mutate
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidedCourse
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper
import com.selrobex.android.ui.learning_centre.lesson_content.SavedLessonContentItem
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mappers.OneCourseDisplayMapper

/**
 * appCtx is cast to Application both for the superclass and for the application field, so passing
 * any Context that is not an Application fails with a ClassCastException at construction.
 */
class OneCourseDisplayPageViewModel(
    appCtx: Context,
    private val routing: LearningRouting,
    private val stateHandle: SavedStateHandle,
    private val avoHelper: AsyncDataLoader,
    private val lessonContentSaveHelper: LessonContentSaveHelper,
) : AbstractViewModel(appCtx as Application) {

    private val application = appCtx as Application
    /**
     * Starts from a default State with an empty lesson list and isCourseSaved false. It is
     * declared as read-only LiveData, and every change below goes through the mutate helper.
     */
    private val state: LiveData<State> = MutableLiveData<State>(State())
    private val viewStateMapper = OneCourseDisplayMapper(application)
    /**
     * Every State change is passed through the mapper's toViewState, so the screen only ever
     * observes derived ViewState values; viewStateFlow exposes this stream.
     */
    private val viewState = state.transformLiveData(viewStateMapper::toViewState)
    /**
     * Read once from routing when the ViewModel is built and returned unchanged by
     * navigationTargetFlow.
     */
    private val navigationTarget = routing.getNavigationTarget()

    /**
     * Toggles one lesson's bookmark: an id already in the stored lesson bookmarks is removed,
     * otherwise it is added. The tracking call runs first in both directions. Each step has its
     * own try. A failure in the local store or the saved-content step returns early, which skips
     * the server call. A failure of the server call is turned into a queued retry instead.
     */
    private suspend fun changeLessonSavedStatus(itemId: Long) {
        val app = application.applicationContext
        val dataStore = WidgetComponentProvider().getUtilityHelper(app)
        val lessonIds = dataStore.getLessonBookmarks(app)
        // Null means the lesson is not bookmarked yet, which selects the add branch below.
        val lessonIdToBeDeSaved = lessonIds.find { it == itemId }
        val avoTrackerRef = WidgetComponentProvider().getPreferencesStore(app).saveData()

        // courseId becomes null when State has no value or the course has no id. collectionId is
        // always null on this page.
        avoTrackerRef.saveLearningCentreLesson(
            courseId = state.value?.courseContent?.guidedCourseContentId?.toString(),
            lessonId = itemId.toString(),
            collectionId = null
        )
        if (lessonIdToBeDeSaved != null) {
            // remove the bookmark from this lesson
            try {
                // The third and fourth arguments swap roles between the two branches: here itemId
                // goes in the fourth position, and in the add branch it goes in the third.
                dataStore.setLessonBookmarks(
                    app, null,
                    null, itemId
                )
            }
            catch (e: Exception) {
                // Returning here leaves the toast, saved content and server untouched when the
                // local store could not be changed.
                return
            }
            try {
                Toast.makeText(
                    app,
                    app.getString(R.string.glc_lesson_saved_removed),
                    Toast.LENGTH_SHORT
                )
                    .show()

                // Drops the stored copy of the lesson content that the add branch saved.
                lessonContentSaveHelper.deleteLessonContentItem(itemId)
            }
            catch (e: Exception) {
                return
            }
            var myResponse: String? = null
            try {
                myResponse = withContext(Dispatchers.IO) { learningCentreOnlyGuidReturnedProcess(false, LearningCentreKey(itemId), app, R.string.DELETE_COURSE_BOOKMARK) }
            }
            catch (e: Exception) {
                // An exception here is treated like a null response, so a retry is queued below.
                myResponse = null
            }
            try {
                // A null response means the server did not accept the change. The secondary retry
                // queue records the removal with add = false so it can be resent. A non-null
                // response is a progress guid kept in the store.
                if (myResponse == null) {
                    LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                        context = app,
                        courseId = itemId,
                        add = false
                    )
                } else {
                    dataStore.setLearningCentreUserProgressGuid(myResponse)
                }
            }
            catch (e: Exception) {
            }

        }
        else {
            // bookmark this lesson
            try {
               dataStore.setLessonBookmarks(
                    app, null,
                    itemId, null
                )
            }
            catch (e: Exception) {
                return
            }
            try {
                // Find the index of the lesson with lessonContentId == itemId
                val index = state.value?.courseContent?.lessons?.indexOfFirst { it.lessonContentId == itemId }
                // Converts the zero-based position to a one-based order. With lessons whose ids
                // are 5, 9 and 12 and an itemId of 9, indexOfFirst gives 1 and lessonOrder becomes
                // 2. An id that is not in the list gives -1, which takeIf turns into null.
                val courseIndex = index?.takeIf { it != -1 }?.plus(1) // Adding 1 if index is found

                // Stores the lesson content with the current course id and no collection id, so it
                // can later be removed by deleteLessonContentItem.
                lessonContentSaveHelper.saveLessonContentItem(
                    SavedLessonContentItem(
                        lessonContentId = itemId,
                        courseContentId = state.value?.courseContent?.guidedCourseContentId,
                        collectionContentId = null,
                        lessonOrder = courseIndex
                    )
                )
            }
            catch (e: Exception) {
                return
            }

            try {
                Toast.makeText(app, app.getString(R.string.glc_lesson_saved_added), Toast.LENGTH_SHORT).show()

                // The fetch and the retry queueing run on Dispatchers.IO. An exception from the
                // fetch is treated like a null response, so a retry is queued.
                withContext(Dispatchers.IO) {
                    // get the response
                    val myResponse = try {
                        learningCentreOnlyGuidReturnedProcess(false, LearningCentreKey(itemId), app, R.string.SAVE_COURSE_BOOKMARK)
                    } catch (e: Exception) {
                        null
                    }
                    if (myResponse == null) {
                        // Same retry queue as in the removal branch, but with add = true to match
                        // the bookmark just added locally.
                        LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                            context = app,
                            courseId = itemId,
                            add = true
                        )
                    } else {
                        dataStore.setLearningCentreUserProgressGuid(myResponse)
                    }
                }
            }
            catch (e: Exception) {
            }
        }

    }

    /**
     * Screen-ready form of State produced by OneCourseDisplayMapper. It flattens the GuidedCourse
     * into display strings alongside the lesson list and saved flag.
     */
    data class ViewState(
        val defaultParam: Boolean,
        val lessonsList: List<BaseLessonItem>,
        val courseTitle: String,
        val courseAuthor: String,
        val courseIntro: String,
        val courseImage: String,
        val courseDuration: String,
        val isCourseSaved: Boolean
    )

    /**
     * @param courseContent the course detail
     * @param isCourseSaved the Course may or may not be saved by the user, this determine is the course saved
     * @param lessonsList the list of the lesson, need to update individual lesson's 'read' and 'saved' status first
     */
    data class State(
        val defaultParam: Boolean = false,
        val courseContent: GuidedCourse = GuidedCourse(),
        val lessonsList: List<BaseLessonItem> = emptyList(),
        val isCourseSaved: Boolean = false
    )

    // Function to update lessonsList and courseContent in the state
    fun updateCourseAndLessons(courseContent: GuidedCourse, lessonItems: ArrayList<BaseLessonItem>) {
        /**
         * Replaces course and lessons in one copy and keeps defaultParam and isCourseSaved. Until
         * this runs, highlightCurrentLesson and refreshLessonSavedStatus only see the empty
         * default list.
         */
        state.mutate {
            it.copy(
                courseContent = courseContent,
                lessonsList = lessonItems
            )
        }
    }


    /**
     * Reads the course stored under COURSE_DETAIL in the saved state. This lookup does not consult
     * State, and SavedStateHandle returns null when nothing was stored under the key.
     */
    fun getCourseDetail() = stateHandle.get<GuidedCourse>(COURSE_DETAIL)

    fun getState() = state.value

    /**
     * Same lookup for the lesson list stored under LESSONS_LIST, also independent of State.
     */
    fun getLessonsList() = stateHandle.get<ArrayList<BaseLessonItem>>(LESSONS_LIST)

    /**
     * Toggles the course bookmark. The launched coroutine chooses save or delete from
     * isCourseSaved, updates the local store, broadcasts an intent and calls the matching API. The
     * saved flag itself is flipped after launch returns.
     */
    fun onCourseBookmarkClicked() {
        // Falls back to 0 when State has no value or the course has no id, so the tracking, store
        // and API calls below still receive a number.
        val curCourseId = state.value?.courseContent?.guidedCourseContentId ?: 0L

        viewModelScope.launch {
            val avoTrackerRef = avoHelper.saveData()

            avoTrackerRef.trackLearningCentreCourseSave(
                courseId = curCourseId.toString()
            )

            val dataStore = WidgetComponentProvider().getUtilityHelper(application)
            // A missing State counts as not saved, so the click takes the save branch.
            if (state.value == null || state.value?.isCourseSaved == false){
                Toast.makeText(application, application.getString(R.string.glc_course_saved_added), Toast.LENGTH_SHORT).show()
                dataStore.setGuidedCourseBookmarks(
                    application, null,
                    curCourseId, null
                )
                BroadcastSupportHolder.broadcastSupport.broadcastIntent(application, Intent("intent_update_course_bookmark_from_guided_course_page"))
                // call the api
                withContext(Dispatchers.IO) {
                    // get the response
                    val myResponse = CommunicationHelper.LearningCentreApi.saveCourseBookmark(context = application, requestParams = LearningCentreKey(curCourseId))
                    // Course bookmarks use the primary retry queue, whereas lesson bookmarks above
                    // use the secondary one.
                    if (myResponse == null) {
                        LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                            context = application,
                            courseId = curCourseId,
                            add = true
                        )
                    } else {
                        dataStore.setLearningCentreUserProgressGuid(myResponse)
                    }

                }
            }
            else {
                Toast.makeText(application, application.getString(R.string.glc_course_saved_removed), Toast.LENGTH_SHORT).show()
                dataStore.setGuidedCourseBookmarks(
                    application, null,
                    null, curCourseId
                )
                BroadcastSupportHolder.broadcastSupport.broadcastIntent(application, Intent("intent_update_course_bookmark_from_guided_course_page"))
                // call the api
                withContext(Dispatchers.IO) {
                    // get the response
                    val myResponse = CommunicationHelper.LearningCentreApi.deleteCourseBookmark(context = application, requestParams = LearningCentreKey(curCourseId))
                    // The retry is queued with add = false, matching the removal already
                    // made in the local store.
                    if (myResponse == null) {
                        LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                            context = application,
                            courseId = curCourseId,
                            add = false
                        )
                    }
                    else {
                        dataStore.setLearningCentreUserProgressGuid(myResponse)
                    }
                }
            }

        }
        // Applied right after launch returns, without waiting for the API call, so a failed
        // request still leaves the flag flipped and relies on the queued retry.
        state.mutate {
            it.copy(
                isCourseSaved = !it.isCourseSaved
            )
        }
    }

    // set the  current 'highlight lesson' to 'is read' = true
    fun highlightCurrentLesson(lessonContentId: Long) {
        // loop through the lessons-list and update the lesson that matches the ID
        val lessons = state.value?.lessonsList ?: return
        // Builds a fresh list instead of editing items. Each lesson is copied with isBeenRead
        // forced to true when its id matches lessonContentId, and every copy is given the current
        // course id and a null collection id. For example, with ids 3 and 7 and lessonContentId 7,
        // only the second copy is marked read, and the first keeps its previous value.
        val newLessonsList = mutableListOf<BaseLessonItem>()

        val course_id = state.value?.courseContent?.guidedCourseContentId

        lessons.forEach {
            when (it) {
                is TheoryLessonItem -> {
                    newLessonsList.add(
                        TheoryLessonItem(
                            title = it.title,
                            intro = it.intro,
                            difficultyLevel = it.difficultyLevel,
                            isBeenRead = if (it.lessonContentId == lessonContentId) true else it.isBeenRead,
                            isSaved = it.isSaved,
                            imageResource = it.imageResource,
                            isShowingTopDottedLine = it.isShowingTopDottedLine,
                            isShowingBottomDottedLine = it.isShowingBottomDottedLine,
                            isForCollection = it.isForCollection,
                            authorName = it.authorName,
                            thumbnailUrl = it.thumbnailUrl,
                            lessonContentId = it.lessonContentId,
                            courseContentId = course_id,
                            collectionContentId = null
                        )
                    )
                }
                is OtherLessonItem -> {
                    newLessonsList.add(
                        OtherLessonItem(
                            lessonContentId = it.lessonContentId,
                            title = it.title,
                            lessonType = it.lessonType,
                            isBeenRead = if (it.lessonContentId == lessonContentId) true else it.isBeenRead,
                            isShowingTopDottedLine = it.isShowingTopDottedLine,
                            isShowingBottomDottedLine = it.isShowingBottomDottedLine,
                            courseContentId = course_id,
                            collectionContentId = null
                        )
                    )
                }
            }
        }
        // Besides installing the new list, this also sets isCourseSaved to true, independent of
        // the stored course bookmarks.
        state.mutate {
            it.copy(
                lessonsList = newLessonsList,
                isCourseSaved = true
            )
        }
    }
    /**
     * The mapped ViewState LiveData that the screen observes. navigationTargetFlow below returns
     * the target read at construction.
     */
    val viewStateFlow
        get() = viewState

    val navigationTargetFlow
        get() = navigationTarget

    // this param is the lesson's ID
    fun onLessonSaveBtnClick(itemId: Long) {
        // Runs the suspend toggle in viewModelScope, so it is cancelled together with the
        // ViewModel.
        viewModelScope.launch {
            changeLessonSavedStatus(itemId)
        }
    }

    // update the page UI by calling this function need to re-map the state and 'cause state.update' to trigger this
    fun refreshLessonSavedStatus() {
        viewModelScope.launch {
            // re-map the state
            val lessons = state.value?.lessonsList ?: return@launch
            val newLessonsList = mutableListOf<BaseLessonItem>()

            lessons.forEach {
                when (it) {
                    is TheoryLessonItem -> {
                        // The bookmark store is read again for each theory item, so isSaved
                        // reflects what changeLessonSavedStatus last wrote. OtherLessonItem copies
                        // are built without an isSaved argument and keep only their read flag.
                        val dataStore = WidgetComponentProvider().getUtilityHelper(application)
                        val lessonIds = dataStore.getLessonBookmarks(application)
                        val foundIt = lessonIds.contains(it.lessonContentId)
                        val course_id = state.value?.courseContent?.guidedCourseContentId

                        newLessonsList.add(
                            TheoryLessonItem(
                                title = it.title,
                                intro = it.intro,
                                difficultyLevel = it.difficultyLevel,
                                isBeenRead = it.isBeenRead,
                                isSaved = foundIt,
                                imageResource = it.imageResource,
                                isShowingTopDottedLine = it.isShowingTopDottedLine,
                                isShowingBottomDottedLine = it.isShowingBottomDottedLine,
                                isForCollection = it.isForCollection,
                                authorName = it.authorName,
                                thumbnailUrl = it.thumbnailUrl,
                                lessonContentId = it.lessonContentId,
                                courseContentId = course_id,
                                collectionContentId = null
                            )
                        )
                    }
                    is OtherLessonItem -> {
                        val course_id = state.value?.courseContent?.guidedCourseContentId

                        newLessonsList.add(
                            OtherLessonItem(
                                lessonContentId = it.lessonContentId,
                                title = it.title,
                                lessonType = it.lessonType,
                                isBeenRead = it.isBeenRead,
                                isShowingTopDottedLine = it.isShowingTopDottedLine,
                                isShowingBottomDottedLine = it.isShowingBottomDottedLine,
                                courseContentId = course_id,
                                collectionContentId = null
                            )
                        )
                    }
                }
            }
            // Only lessonsList is replaced, so the course and saved flag stay as they were.
            state.mutate {
                it.copy(
                    lessonsList = newLessonsList
                )
            }
        }
    }

    /**
     * Sets isCourseSaved from whether courseId is among the stored guided-course bookmarks. This
     * overwrites whatever onCourseBookmarkClicked or highlightCurrentLesson left in the flag.
     */
    fun setIsCourseSaved(courseId: Long) {
        viewModelScope.launch {
            val dataStore = WidgetComponentProvider().getUtilityHelper(application)
            val courseIds = dataStore.getGuidedCourseBookmarks(application)
            val foundIt = courseIds.contains(courseId)

            state.mutate {
                it.copy(
                    isCourseSaved = foundIt
                )
            }
        }
    }

    /**
     * Keys for the values that getCourseDetail and getLessonsList read from SavedStateHandle.
     */
    companion object {
        const val COURSE_DETAIL = "course_detail"
        const val LESSONS_LIST = "lessons_list"
    }

}
