/*
 * Wires two views in the binding to navigation on the view model: a footer tap opens the course
 * route, and a subtitle tap opens the banner route.
 */
package learning_centre

import android.view.View
import app.ui.binding.LearningCentreBinding
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel

class ExploreMainPageController(
    binding: LearningCentreBinding,
    private val viewModel: ExploreMainPageViewModel
) {
    init {
        // The safe calls attach no listener when a view is absent from this binding.
        binding.footerView?.setOnClickListener { this.onPrimaryClick(it) }
        binding.subtitleView?.setOnClickListener { this.onSecondaryClick(it) }
    }

    private fun onPrimaryClick(t: View) {
        viewModel.openCourseRoute()
    }

    private fun onSecondaryClick(t: View) {
        viewModel.openBannerRoute()
    }
}
