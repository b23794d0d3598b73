/*
 * Keeps its view model privately and sets up no listeners on the binding.
 */
package learning_centre

import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.ui.learning_centre.viewmodel.SavedCoursesViewModel

class SavedCoursesController(binding: RecyclerCardBinding, private val viewModel: SavedCoursesViewModel){
}
