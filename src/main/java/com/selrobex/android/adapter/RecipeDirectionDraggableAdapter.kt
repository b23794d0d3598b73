/*
 * Backs an editable, drag-reorderable list of recipe directions on top of FlexibleAdapter. Each
 * FlexibleRecipeStep wraps one RecipeStep together with its listeners and binds it into a
 * DirectionViewHolder. A bound row reports edits through ContentChangedListener and reports drag
 * release through ItemReleasedListener. The adapter keeps a single focusedPosition that row focus
 * listeners write and that binding reads, so focus can follow a row across rebinds. Moves are
 * reported to ItemMoveListener before the parent implementation runs. renumberSteps can then
 * rewrite step numbers to match list order.
 */
package com.selrobex.android.adapter

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.selrobex.android.R.id
import com.selrobex.android.R.layout
import com.selrobex.android.R.string
import com.selrobex.android.cores.core_entity.domain.RecipeStep
import com.selrobex.android.ui.ClearIconTextWatcher
import com.selrobex.android.ui.customviews.RemovableAllWatchersEditText
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import viewholders.FlexibleViewHolder

class RecipeDirectionDraggableAdapter(
    items: MutableList<FlexibleRecipeStep>,
    private val moveListener: ItemMoveListener?,
) : FlexibleAdapter<FlexibleRecipeStep>(items) {
    /**
     * A value of -1 means no description field has focus. Any bound row's focus listener can
     * overwrite this value.
     */
    private var focusedPosition = -1

    fun getFocusedPosition(): Int = focusedPosition

    /**
     * For each index i below p1().size, the step gets number i + 1. With three entries, the steps
     * become 1, 2 and 3 in their current order, and a null entry is skipped. Because getItemId and
     * equality both rest on the number, calling this changes item ids.
     */
    fun renumberSteps() {
        for (i in 0 until p1().size) {
            val flexibleStep = v1(i) as FlexibleRecipeStep?
            flexibleStep
                ?.recipeStep
                ?.setNumber(i + 1)
        }
    }

    fun setFocusedPosition(focusedPosition: Int) {
        this.focusedPosition = focusedPosition
    }

    /**
     * The listener sees the same from and to positions before super.p runs, and the Boolean from
     * super.p is returned unchanged.
     */
    override fun p(
        fromPosition: Int,
        toPosition: Int,
    ): Boolean {
        moveListener?.onItemMoved2(fromPosition, toPosition)
        return super.p(fromPosition, toPosition)
    }

    /**
     * The id is the step number. Two steps with the same number therefore share an id, and
     * renumbering changes ids.
     */
    override fun getItemId(position: Int): Long {
        val flexibleStep = v1(position) as FlexibleRecipeStep?
        return (flexibleStep?.recipeStep as RecipeStep).number.toLong()
    }

    /**
     * The delete button doubles as the drag handle. Because deleteView is nullable, a layout
     * without that id gets no handle.
     */
    class DirectionViewHolder(
        itemView: View,
        flexibleAdapter: FlexibleAdapter<*>,
        private val releasedListener: ItemReleasedListener?,
    ) : FlexibleViewHolder(itemView, flexibleAdapter) {
        val descriptionEditText: RemovableAllWatchersEditText =
            itemView.findViewById<View>(id.description_edit_text) as RemovableAllWatchersEditText
        val numberView: TextView =
            itemView.findViewById<View>(id.number_text_view) as TextView
        private val deleteView: View? =
            itemView.findViewById(id.delete_button)

        init {
            setDragHandleView(deleteView)
        }

        /**
         * The library's release handling runs first. The final position is forwarded only when a
         * listener was supplied.
         */
        override fun onItemReleased(position: Int) {
            super.onItemReleased(position)
            if (releasedListener != null) {
                releasedListener.onItemReleased(position)
            }
        }

        interface ItemReleasedListener {
            fun onItemReleased(position: Int)
        }

        interface ContentChangedListener {
            /**
             * Receives the position captured when the row was bound and the full current text of
             * the description.
             */
            fun onContentChanged(
                position: Int,
                content: String,
            )
        }

        interface ItemDeletedListener

        interface RowFocusChangedListener
    }

    /**
     * Two items are equal when their steps share a number, whatever their description or
     * listeners.
     */
    class FlexibleRecipeStep(
        val recipeStep: RecipeStep,
        private val onItemReleasedListener: DirectionViewHolder.ItemReleasedListener,
        private val onItemDeletedListener: DirectionViewHolder.ItemDeletedListener,
        private val onDirectionContentChangedListener: DirectionViewHolder.ContentChangedListener,
        private val onDirectionRowFocusChangedListener: DirectionViewHolder.RowFocusChangedListener,
    ) : AbstractFlexibleItem<DirectionViewHolder>() {
        override fun equals(other: Any?): Boolean =
            recipeStep.number == (other as FlexibleRecipeStep).recipeStep.number

        override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<*>>,
        ): DirectionViewHolder =
            DirectionViewHolder(
                view,
                adapter,
                onItemReleasedListener,
            )

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: DirectionViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            // Rows are reused, so watchers from an earlier binding are removed first. Otherwise
            // the setText below would trigger them and report this step's text as an edit for
            // whichever position the row showed before.
            holder.descriptionEditText.removeAllWatchers()
            holder.descriptionEditText.hint =
                "${holder.numberView.context.getString(string.recipe_step_hint)} ..."
            // Produces the number followed by a dot, so step 3 is shown as "3.".
            holder.numberView.text = String.format("%s.", recipeStep.number.toString())
            holder.descriptionEditText.setText(recipeStep.description)
            // Edits are reported with the position captured in this binding, not looked up at the
            // time of the edit.
            val textWatcher =
                ClearIconTextWatcher(
                    holder.descriptionEditText,
                    object : ClearIconTextWatcher.TextChangeListener {
                        override fun onTextValueChanged(
                            view: EditText,
                            text: String,
                        ) {
                            this@FlexibleRecipeStep
                                .onDirectionContentChangedListener
                                .onContentChanged(position, text)
                        }
                    },
                )
            holder.descriptionEditText.addTextChangedListener(textWatcher)
            // The clear icon starts hidden. The focus listener below shows it only while the field
            // has focus.
            holder.descriptionEditText.setClearIconVisible(false)
            // On gaining focus, this row's position is stored in the adapter. On losing focus, -1
            // is stored, even if another row has meanwhile stored its own position.
            holder.descriptionEditText.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                holder.descriptionEditText.setClearIconVisible(hasFocus)
                if (hasFocus) {
                    (adapter as RecipeDirectionDraggableAdapter).setFocusedPosition(position)
                } else {
                    (adapter as RecipeDirectionDraggableAdapter).setFocusedPosition(-1)
                }
            }
            // Gives focus back to the row that held it before it was rebound, for example after
            // notifyItemChanged.
            if ((adapter as RecipeDirectionDraggableAdapter).getFocusedPosition() == position) {
                holder.descriptionEditText.requestFocus()
            }

            // The last row gets the Done keyboard action and every other row gets Next. With four
            // rows, only position 3 gets Done.
            if (position == adapter.getItemCount() - 1) {
                holder.descriptionEditText.imeOptions = EditorInfo.IME_ACTION_DONE
            } else {
                holder.descriptionEditText.imeOptions =
                    EditorInfo.IME_ACTION_NEXT
            }
        }

        override fun getLayoutRes(): Int = layout.recipe_direction_adapter_row

        override fun isDraggable(): Boolean = true
    }

    /**
     * Called from p with the from and to positions before the parent implementation runs.
     */
    interface ItemMoveListener {
        fun onItemMoved2(
            fromPosition: Int,
            toPosition: Int,
        )
    }
}
