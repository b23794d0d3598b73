/*
 * Shows the user's saved lessons as a vertical list in a card layout. The binding exists only
 * between onCreateView and onDestroyView. In that window onViewCreated wires up a router for the
 * view model's route events, a controller and adapter for the list, and a renderer that redraws on
 * each view state. It also forwards the activity-wide course lessons into this fragment's view
 * model for sorting. Lesson taps open theory through this fragment's view model, and heading taps
 * go to the shared main view model.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.learning.items.TheoryLessonItem
import app.lessons.LessonAdapter
import app.ui.binding.RecyclerCardBinding
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.routing.router.LessonContentRouter
import com.selrobex.android.ui.learning_centre.viewmodel.LearningCentreMainViewModel
import com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel
import learning_centre.SavedLessonsController
import learning_centre.SavedLessonsRenderer

class SavedLessonsFragment : SavedLessonsFragmentBase(), LessonAdapter.OnLessonItemClickListener {
    private val savedLessonsViewModelDelegate = viewModels<SavedLessonsViewModel>()
    val savedLessonsViewModel: SavedLessonsViewModel by savedLessonsViewModelDelegate
    /**
     * Scoped to the host activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val mainViewModel: LearningCentreMainViewModel by activityViewModels()
    /**
     * Non-null only while the view exists, so every access uses safe calls and does nothing after
     * onDestroyView.
     */
    private var binding: RecyclerCardBinding? = null

    private fun submitLessons(list: List<TheoryLessonItem>) {
        savedLessonsViewModel.sortLessonList(list)
    }

    private fun onActionClick(v: View) {
        mainViewModel.onActionClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        binding = RecyclerCardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A new router is built on each view creation and is not stored in a field.
        LessonContentRouter(this, savedLessonsViewModel.routeEvents)

        val controller = binding?.let { SavedLessonsController(it, savedLessonsViewModel) }

        binding?.list?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        val adapter = LessonAdapter(controller).apply {
            onLessonItemClickListener = this@SavedLessonsFragment
        }

        // The adapter and spacing are attached only when a controller exists, which requires a
        // binding.
        controller?.let {
            binding?.list?.adapter = adapter
            binding?.list?.addItemDecoration(BottomSpacingDecoration())
        }
        binding?.let {
            val renderer = SavedLessonsRenderer(it, requireContext(), adapter)
            // Tying observers to viewLifecycleOwner stops updates at onDestroyView, before the
            // binding is cleared.
            savedLessonsViewModel.viewState.observe(viewLifecycleOwner) { viewState ->
                renderer.bind(viewState)
            }
        }
        mainViewModel.courseLessons.observe(viewLifecycleOwner) { list ->
            submitLessons(list)
        }
        binding?.heading?.setOnClickListener { onActionClick(it) }
    }

    override fun onLessonClick(itemId: Long) {
        savedLessonsViewModel.openLessonTheory(itemId)
    }

    fun scrollToTop() {
        // The safe cast yields null for any other layout manager, making the scroll a no-op.
        val layoutManager = binding?.list?.layoutManager as? LinearLayoutManager
        layoutManager?.scrollToPositionWithOffset(0, 0)
    }

    // Adds 24dp of space below every list item.
    class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // This is recomputed for each item on every layout pass, converted from dp using the
            // view's context.
            outRect.bottom = DisplayUtils.dpToPx(view.context, 24f)
        }
    }
}
