package com.selrobex.android.ui.learning_centre.lesson_content.mapper

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Maps internal ViewModel state to external view state, handling theme-specific content
 */
internal class LessonContentStateMapper(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) {
    /**
     * The dark theme swap only matches the exact text html data-theme="light"; a null title stays
     * null and other markup is left as is.
     */
    fun toViewState(state: LessonContentViewModel.State): LessonContentViewModel.ViewState {
        var htmlContent = state.title
        
        // Handle theme preference for WebView content
        runBlocking {
            val isDarkMode = UIUtilsHolder.uiUtils.isInDarkTheme(context)
            if (isDarkMode) {
                // Update HTML content to match dark mode theme preference
                htmlContent = htmlContent?.replace(
                    "html data-theme=\"light\"", 
                    "html data-theme=\"dark\""
                )
            }
        }
        
        // Only the title-derived HTML and the saved flag are carried into the view state.
        return LessonContentViewModel.ViewState(
            displayedLessonContent = htmlContent,
            isBookmarkChecked = state.isLessonSaved
        )
    }
    
    fun getContext(): Context = context
}
