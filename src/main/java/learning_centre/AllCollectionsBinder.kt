/*
 * Shows all collections as a two-column grid of ItemCardAdapter cards, with card clicks sent to
 * the owning fragment. Each render builds a new adapter from the state's list.
 */
package learning_centre

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lessons.ItemCardAdapter
import app.ui.binding.ListScreenBinding2
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment
import com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel

internal class AllCollectionsBinder(
    private val binding: ListScreenBinding2,
    private val context: Context,
    private val parent: AllCollectionsPageFragment
) {

    fun render(viewState: AllCollectionsPageViewModel.ViewState) {
        // The adapter is null only before the first render, so the decoration is added once and
        // does not pile up over later renders.
        if (binding.itemsList.adapter == null) {
            binding.itemsList.addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Positions 0 and 1 form the first row of the two-column grid. Their
                        // negative top offset pulls that whole row 16dp upward.
                        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)
                            outRect.top = DisplayUtils.dpToPx(context, -16f)
                    }
                }
            )
        }
        binding.itemsList.setLayoutManager(GridLayoutManager(context, 2))
        binding.itemsList.setLayoutManager(GridLayoutManager(context, 2))
        // Every render swaps in a fresh adapter that holds the full collections list.
        binding.itemsList.setAdapter(
            ItemCardAdapter(
                viewState.collectionsList,
                true
            ).apply {
                onItemClickListener = this@AllCollectionsBinder.parent
            }
        )
    }
}
