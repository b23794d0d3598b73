/*
 * Stores its view model privately; the binding passed in is not kept.
 */
package learning_centre

import app.ui.binding.ListItemBinding
import com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel

class FeaturedCoursesPageController(binding: ListItemBinding, private val viewModel: FeaturedCoursesPageViewModel){
}
