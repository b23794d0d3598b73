/*
 * Refreshes learning-centre course content and the user's bookmarks and progress, and returns the
 * parsed course content. execute first checks stored credentials. It then reads the saved content
 * GUID and progress GUID from the utility helper and requests course content by GUID. When
 * hasContentChanged reports a change, it saves the response and the new GUID. Next it requests
 * bookmarks and progress and stores them when the returned GUID differs from the saved one or
 * forceUpdate is set. The result is parsed from the fetched response, or is null when credentials
 * fail.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.learning_centre.CourseUserProgress
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidContainer
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreJsonHelper
import com.selrobex.android.cores.core_network.dto.learning_centre.RootContainer
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

class FetchLearningCentreJsonTask(
    private val appContext: Context,
    private val forceUpdate: Boolean = false
){
    private suspend fun hasValidCredentials(context: Context): Boolean {
        val credentials = Credentials.load(context)
        // Credentials count only when they load and carry a positive user id, so a zero or
        // negative id ends execute with null.
        return credentials != null && credentials.userId() > 0
    }

    suspend fun execute(): RootContainer? {
        if (!hasValidCredentials(appContext)) {
            return null
        }
        
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        var guid: String = utilityHelper.getLearningCentreGuid()
        val languageGuid: String = utilityHelper.getLearningCentreUserProgressGuid()

        var json: String?
        val existingContent = LearningCentreJsonHelper.getContentFromFile(appContext)
        // Always fetch, but if there's no stored content, reset the GUID
        if (existingContent == null && guid != "00000000-0000-0000-0000-000000000000") {
            guid = "00000000-0000-0000-0000-000000000000"
        }
        val courseHome = CommunicationHelper.LearningCentreApi.getForLanguage(appContext, GuidContainer(guid))
        json = courseHome
        val rootContainer = LearningCentreJsonHelper.parseContent(json.orEmpty())
        // The comparison uses the GUID that was actually sent, possibly reset above, and a null
        // response body is parsed as an empty string.
        if (LearningCentreJsonHelper.hasContentChanged(rootContainer, guid)){
            json?.let {
                LearningCentreJsonHelper.saveContentToFile(appContext, it)
            }
            utilityHelper.setLearningCentreGuid(rootContainer?.guid?:"00000000-0000-0000-0000-000000000000")
        }

        var userProgress: CourseUserProgress?
        userProgress = CommunicationHelper.LearningCentreApi.getBookmarksAndProgress(appContext, GuidContainer(languageGuid))
        if (userProgress != null) {
            // Bookmarks and progress are rewritten only when the server returns a GUID different
            // from the saved one, or when forceUpdate is set. A null response leaves them
            // untouched.
            if (userProgress.guid != languageGuid || forceUpdate) {
                utilityHelper.setLearningCentreUserProgressGuid(userProgress.guid)
                utilityHelper.setGuidedCourseBookmarks(
                    appContext,
                    userProgress.guidedCourseBookmarks, null, null
                )
                utilityHelper.setLessonBookmarks(appContext, userProgress.lessonBookmarks, null, null)
                utilityHelper.setLessonProgress(appContext, userProgress.lessonProgress, null)
            }
        }

        // The return value is parsed again from the fetched body, so a null response yields null
        // here.
        return json?.let { LearningCentreJsonHelper.parseContent(it) }
    }

}
