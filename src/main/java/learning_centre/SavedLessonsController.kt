/*
 * Passes a lesson id from selectLesson to the view model's openLessonTheory, and binds nothing to
 * the view.
 */
package learning_centre

import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel

class SavedLessonsController(binding: RecyclerCardBinding, private val viewModel: SavedLessonsViewModel){

    fun selectLesson(lessonId: Long){
        viewModel.openLessonTheory(lessonId)
    }
}
