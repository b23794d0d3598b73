/*
 * Keeps the given view model as a private property and attaches nothing to the binding.
 */
package learning_centre

import app.ui.binding.RecyclerScreenBinding
import com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel

class ExploreTabOneSpecificCollectionPageController (binding: RecyclerScreenBinding, private val viewModel: ExploreTabOneSpecificCollectionPageViewModel){
}
