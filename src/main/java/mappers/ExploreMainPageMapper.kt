package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel

/**
 * Banner title and body pass through even when the banner is hidden.
 */
class ExploreMainPageMapper(private val context: Context) {
    // The banner is shown only when it is present and has not been closed
    fun toViewState(state: ExploreMainPageViewModel.State): ExploreMainPageViewModel.ViewState = ExploreMainPageViewModel.ViewState(!state.isBannerClosed && !state.isBannerNull, state.bannerTitle, state.bannerBody, state.featuredCoursesList, state.collectionsList)
}
