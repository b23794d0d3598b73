/*
 * Keeps the given view model as a private property and has no other behavior.
 */
package learning_centre

import app.ui.binding.ListScreenBinding2
import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel

internal class AllCollectionsPageController (binding: ListScreenBinding2, private val viewModel: AllCollectionsPageViewModel){
}
