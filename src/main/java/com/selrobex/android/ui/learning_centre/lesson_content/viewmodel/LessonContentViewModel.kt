/*
 * Backs a lesson-content screen: it loads the lesson's HTML from the learning-centre API at
 * start-up, holds it with the bookmark flag in a single State, and exposes that State as a
 * ViewState through LessonContentStateMapper. Clicks from the lesson page arrive as JSON strings
 * in onLinkClickedClicked. That method records completion for most actions and then either toggles
 * the bookmark or routes through NavigationEmitter. Completion and bookmark changes are written
 * locally first, then sent to the server. When the server returns no result, the change is queued
 * with LearningCentreUpdateRetryManager. Other screens learn of each change through broadcast
 * intents.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.enums.MealPlansHomeTab
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.dto.learning_centre.request.GetLessonContentDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager
import com.selrobex.android.ui.learning_centre.lesson_content.LessonContentSaveHelper
import com.selrobex.android.ui.learning_centre.lesson_content.SavedLessonContentItem
import com.selrobex.android.ui.learning_centre.lesson_content.mapper.LessonContentStateMapper
import com.selrobex.android.viewmodel.AbstractViewModel
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.factories.WidgetComponentProvider
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.NavigationEmitter
import org.json.JSONObject
import com.selrobex.android.R.string as StringIds

class LessonContentViewModel internal constructor(
    appCtx: Context,
    private val routing: NavigationEmitter,
    private val stateHandle: SavedStateHandle,
    private val avoHelper: AsyncDataLoader,
    private val dataStoreManager: DataStoreManager,
    private val saveHelper: LessonContentSaveHelper
) : AbstractViewModel(appCtx as Application) {

    val app: Application = appCtx as Application

    /**
     * Typed as read-only LiveData but created as MutableLiveData, so each writer checks `is
     * MutableLiveData` to smart-cast before setting a value; it always starts with a default
     * State, which is why the checkNotNull calls below hold.
     */
    private val mutableState: LiveData<State> = MutableLiveData(State())
    private val stateMapper = LessonContentStateMapper(getApplication<Application>(), viewModelScope)

    /**
     * Each State emitted by mutableState goes through stateMapper.toViewState to produce what the
     * screen observes.
     */
    val viewState = mutableState.transformLiveData(stateMapper::toViewState)

    val navigationEvents = routing.events


    /**
     * Runs once per ViewModel instance; a missing lesson id falls back to 0L and is still sent to
     * the server.
     */
    init {
        viewModelScope.launch {
            val lessonContentId = stateHandle.get<Long>("extra_lesson_content_id") ?: 0L

            val courseContentType = stateHandle.get<Long>("extra_course_content_id")

            val getLessonContentDTO = GetLessonContentDTO(lessonContentId)

            val lessonContent =
                CommunicationHelper.LearningCentreApi.getLessonContent(appCtx, getLessonContentDTO)

            // Switches to the main thread before writing, since LiveData.value may only be set
            // there.
            withContext(Dispatchers.Main.immediate) {
                if (mutableState is MutableLiveData) {
                    // title is declared in State's body, so copy() resets it to null and apply
                    // sets it again; a null response leaves title null.
                    mutableState.value = checkNotNull(mutableState.value).copy().apply {
                        title = lessonContent?.lessonHtml
                    }
                }
            }
        }
    }

    /**
     * Marks a lesson done locally first, then asks the server; a non-null result is stored as the
     * user's progress guid, while a null one queues the update for a later retry. The broadcast is
     * sent in both cases, so listeners refresh even when the server call fails.
     */
    private suspend fun onLessonCompleted(lessonId : Long , courseContentId: Long)  {
        val context = getApplication<Application>().applicationContext
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        utilityHelper.setLessonProgress(context, null, lessonId)
        val result =
            CommunicationHelper.LearningCentreApi.markCourseComplete(
                context,
                LearningCentreKey(lessonId)
            )
        if (result != null) {
            utilityHelper.setLearningCentreUserProgressGuid(result)
        } else {

            LearningCentreUpdateRetryManager.enqueueUnsignedUpdate(context, lessonId)
        }
        BroadcastSupportHolder.broadcastSupport.broadcastIntent(context, Intent("intent_update_lesson_progress_from_lesson_complete").putExtra("displaying_course_id", courseContentId))
    }

    /**
     * Toggles the bookmark of a lesson: if its id is already among the stored bookmarks it is
     * removed, otherwise it is added. Either way the local store, the saved-item helper and a
     * broadcast are updated before the server call.
     */
    private suspend fun changeLessonSavedStatus(lessonId: Long) {
        val context = getApplication<Application>().applicationContext
        val dataStore =
            WidgetComponentProvider().getUtilityHelper(context)
        // Decides the branch below. For example, bookmarks [3, 7] with lessonId 7 take the remove
        // path, and with lessonId 5 take the save path.
        val isDataInStore = dataStore.getLessonBookmarks(context)
            .any { bookmarkedLessonId ->
                bookmarkedLessonId == lessonId
            }
        // The analytics event is sent before the toggle and is the same for both save and unsave.
        val avoEventTracker = avoHelper.saveData()
        val courseContentId = stateHandle.get<Long>("extra_course_content_id")?.toString()
        val collectionId = stateHandle.get<Long>("extra_collection_id")?.toString()
        avoEventTracker.saveLearningCentreLesson(
            courseContentId,
            lessonId.toString(),
            collectionId
        )
        try {
            if (isDataInStore) {
                // All store, helper and network work in this branch runs off the main thread.
                withContext(Dispatchers.IO) {
                    // Remove the lesson from the saved lessons
                    dataStore.setLessonBookmarks(
                        context, null, null, lessonId
                    )
                    BroadcastSupportHolder.broadcastSupport.broadcastIntent(context, Intent("intent_update_lesson_saved_from_lesson_content").putExtra("saved_lesson_id", lessonId))
                    saveHelper.deleteLessonContentItem(lessonId)
                    val result = learningCentreOnlyGuidReturnedProcess(
                        false, LearningCentreKey(lessonId),
                        context, StringIds.DELETE_COURSE_BOOKMARK
                    )
                    // On a null server result the removal is queued with add = false so it can be
                    // retried later; no snackbar is shown in that case.
                    if (result == null) {
                        LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                            context,
                            lessonId,
                            add = false
                        )
                    }else{
                        dataStore.setLearningCentreUserProgressGuid( result)
                        // The snackbar is posted from the main thread, and only after the server
                        // confirmed the change.
                        withContext(Dispatchers.Main.immediate) {
                            val message = context.getString(
                                StringIds.lessonRemovedFromSaved
                            )
                            routing.showSnackbar(message)
                        }
                    }

                }


            } else {
                withContext(Dispatchers.IO) {
                    //   Save the lesson  -
                    dataStore.setLessonBookmarks(
                        context, null, lessonId, null
                    )

                    // Records where the lesson was saved from (course, collection and index in the
                    // course), each of which may be null when the extra is absent.
                    val item = SavedLessonContentItem(
                        lessonId,
                        stateHandle.get<Long>("extra_course_content_id"),
                        stateHandle.get<Long>("extra_collection_id"),
                        stateHandle.get<Int>("extra_lesson_index_in_a_course")
                    )
                    // Save the lesson item locally
                    saveHelper.saveLessonContentItem(
                        item
                    )
                    BroadcastSupportHolder.broadcastSupport.broadcastIntent(context, Intent("intent_update_lesson_saved_from_lesson_content").putExtra("saved_lesson_id", lessonId))
                    val result = learningCentreOnlyGuidReturnedProcess(
                        false, LearningCentreKey(lessonId),
                        context, StringIds.SAVE_COURSE_BOOKMARK
                    )
                    if (result != null) {
                        dataStore.setLearningCentreUserProgressGuid(
                            result
                        )
                        withContext(Dispatchers.Main.immediate) {
                            val message = context.getString(
                                StringIds.lessonAddedToSaved
                            )
                            routing.showSnackbar(message)
                        }
                    } else {
                        // Mirrors the remove path: a failed save is queued with add = true.
                        LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
                            context,
                            lessonId,
                            add = true
                        )
                    }
                }

            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the bookmark flag for the current lesson and writes it into State as isLessonSaved.
     * The flag stays null until this has run.
     */
    fun onContentLoaded() {
        viewModelScope.launch {

            val lessonContentId = stateHandle.get<Long>("extra_lesson_content_id") ?: 0L

            val isBookmarked = dataStoreManager.getLessonBookmarks(
                getApplication<Application>()
            ).contains(lessonContentId)

            if (mutableState is MutableLiveData) {
                mutableState.value = checkNotNull(mutableState.value).copy(
                    isLessonSaved = isBookmarked
                )
            }
        }
    }


    /**
     * Handles a link tapped inside the lesson content. The JSON must carry an "action" key, or
     * JSONObject.get throws before anything runs.
     */
    fun onLinkClickedClicked(destinationJsonString: String) {
        val destinationJson = JSONObject(destinationJsonString)
        val action = destinationJson.get("action").toString()
        val lessonId = stateHandle.get<Long>("extra_lesson_content_id") ?: 0L
        // -1L marks "no course". It becomes null in analytics and makes lesson-complete go back
        // instead of to the course's completion screen.
        val courseContentId = stateHandle.get<Long>("extra_course_content_id") ?: -1L
        val lessonType = stateHandle.get<String>("extra_lesson_type")
        val collectionId = stateHandle.get<Long>("extra_collection_id")
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Every action except back, save and unsave first records the lesson as completed
                // and tracks it. For example, "recipes" marks the lesson complete and then opens
                // recipes. An action not listed below is still recorded as complete but navigates
                // nowhere.
                if (action != "back" && action != "save" && action != "unsave") {
                    onLessonCompleted(lessonId, courseContentId)
                    val avoEventTracker = avoHelper.saveData()
                    avoEventTracker.trackLearningCentreLessonComplete(
                        if (courseContentId == -1L) null else courseContentId.toString(),
                        lessonId.toString(),
                        lessonType ?:""  ,
                        collectionId?.toString()
                    )
                }
            }
            // Runs after the IO block has finished, back on the main thread, so navigation happens
            // only after completion has been recorded.
            when (action) {
                "save", "unsave" -> {
                    changeLessonSavedStatus(lessonId)
                }
                "lesson-complete" -> {
                    try {
                        val lessonCompleteResult = LessonCompleteResult.fromJson2(destinationJsonString)
                        // The survey is submitted only if the user gave a rating or a comment. A
                        // malformed payload is caught and ignored, and navigation below still
                        // happens.
                        if(lessonCompleteResult.comment.isNotEmpty() || lessonCompleteResult.rating.isNotEmpty()){
                            val avoEventTracker = avoHelper.saveData()
                            avoEventTracker.submitLessonCompleteSurvey(
                                lessonId.toString(),
                                lessonCompleteResult.rating,
                                lessonCompleteResult.comment
                            )
                        }
                    }catch (_:Exception){

                    }
                    if (courseContentId == -1L) {
                        routing.goBack()
                    } else {
                        routing.lessonComplete(lessonId, courseContentId)
                    }
                }
                "back" -> routing.goBack()
                "my-weight-page" -> routing.goMyWeight()
                "my-achievements" -> routing.goMyAchievements()
                "recipes" -> routing.goRecipes()
                "rdi-calculator" -> routing.goRdiCalculator()
                "meal-plans" -> {
                    // The meal-plans screen is told which tab to open before navigating. The
                    // create-meal-plan case below does the same with the other tab.
                    dataStoreManager.setMealPlansHomeLastSelectedTab(
                        app,
                        MealPlansHomeTab.ExploreMealPlans
                    )
                    routing.goExploreMealPlans()
                }
                "create-meal-plan" -> {
                    dataStoreManager.setMealPlansHomeLastSelectedTab(
                        app,
                        MealPlansHomeTab.MyMealPlans
                    )
                    routing.goCreateMealPlan()
                }
                "custom-meals" -> routing.goCustomMeals()
                "diary" -> routing.goDiary()
                "reminders" -> routing.goReminders()
                "goals" -> routing.goGoals()
                "create-journal-entry" -> routing.goCreateJournalEntry()
                "reports" -> routing.goReports()
                "solriLor" -> routing.goWeightIn()
                "camera" -> routing.goCamera()
                "barcode-scanner" -> routing.goBarcodeScanner()
            }
        }
    }

    /**
     * Holds the optional survey answers carried by a lesson-complete action. Both fields default
     * to an empty string, so absent values read as "no answer".
     */
    private class LessonCompleteResult(
        var rating: String = "",
        var comment: String = ""
    ) {
        companion object {
            /**
             * A new Gson instance is built with the custom deserializer on every call, so parsing
             * goes through Deserializer rather than Gson's default reflection.
             */
            fun fromJson2(response: String): LessonCompleteResult {
                val builder = GsonBuilder()
                builder.registerTypeAdapter(
                    LessonCompleteResult::class.java,
                    LessonCompleteResult.Deserializer()
                )
                return builder.create().fromJson(
                    response,
                    LessonCompleteResult::class.java
                )
            }
        }

        class Deserializer :
            JsonDeserializer<LessonCompleteResult> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): LessonCompleteResult {
                // Starts from the empty defaults and overwrites a field only when
                // GeneralUtilsHolder.generalUtils.hasValue accepts that JSON element.
                val lessonCompleteResult = LessonCompleteResult()
                val jObject = json.asJsonObject
                jObject.get("rating").apply {
                    if (GeneralUtilsHolder.generalUtils.hasValue(this)) lessonCompleteResult.rating = asString
                }
                jObject.get("comment").apply {
                    if (GeneralUtilsHolder.generalUtils.hasValue(this)) lessonCompleteResult.comment = asString
                }
                return lessonCompleteResult
            }
        }
    }

    /**
     * isLessonSaved is null until onContentLoaded runs. Because title lives in the class body, it
     * takes no part in equals, hashCode or copy.
     */
    data class State(
        val isLessonSaved: Boolean? = null
    ) {
        var title: String? = null
    }


    companion object {}

    /**
     * The form of the state that the screen renders. It is produced only by
     * LessonContentStateMapper.toViewState.
     */
    data class ViewState(
        val displayedLessonContent: String?,
        val isBookmarkChecked: Boolean?
    )
}
