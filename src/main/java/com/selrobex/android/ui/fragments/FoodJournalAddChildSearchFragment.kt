package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionLogging
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import java.util.Locale

class FoodJournalAddChildSearchFragment : ProcessTextViewModelFragment() {

    /**
     * A disabled row that reuses the fragment's cached fallback view when there is one, and
     * otherwise builds a new one.
     */
    private inner class FallbackItem(private val fragment: FoodJournalAddChildSearchFragment) : SearchListItem() {

        override fun createView(context: Context, page: Int): View =
            fragment.getCachedFallbackView() ?: fragment.createFallbackView(context)

        override fun isEnabled(): Boolean = false

    }

    private inner class SuggestionItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val type: CustomSuggestionText.CustomSuggestionType,
        private val text: String,
    ) : SearchListItem() {

        /**
         * The icon sets LOCAL suggestions apart from all other types. The label is lowercased in
         * the default locale, but both click handlers receive the original text.
         */
        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.suggestion_item, null)
            view.findViewById<ImageView>(ViewIds.suggestion_icon).setImageResource(
                if (type == CustomSuggestionText.CustomSuggestionType.LOCAL) DrawableIds.ic_drop_down_icon else DrawableIds.ic_sync
            )
            view.findViewById<TextView>(ViewIds.suggestion_text).text = text.lowercase(Locale.getDefault())

            // Tapping the row logs the event and selects the suggestion, while the arrow copies
            // the text into the search box.
            view.setOnClickListener { onSuggestionClicked(fragment, context, text, page, it) }

            view.findViewById<View>(ViewIds.suggestion_arrow).setOnClickListener {
                onSuggestionArrowClicked(fragment, text, context, page, it)
            }

            return view
        }

        private fun onSuggestionClicked(
            fragment: FoodJournalAddChildSearchFragment,
            context: Context,
            currentText: String,
            page: Int,
            view: View
        ) {
            // The text type comes from currentSearchText at tap time and is recorded before the
            // suggestion is selected or added to the list.
            val textType = if (TextUtils.isEmpty(
                    currentSearchText(
                        fragment
                    )
                )
            ) {
                // SUGGESTED while nothing has been typed into the search box
                FoodImageRecognitionLogging.TextType.SUGGESTED
            } else {
                FoodImageRecognitionLogging.TextType.ENTERED
            }
            logSearchEvent(
                fragment,
                context,
                fragment.viewModel.getSearchSource(),
                currentText,
                textType,
                page,
                FoodImageRecognitionLogging.ScreenType.SEARCH_RESULT,
                FoodImageRecognitionLogging.ActionType.TEXT
            )

            selectSuggestion(fragment, currentText)
            addSuggestionTo(fragment, currentText, fragment.viewModel.getSuggestions())
        }

        private fun onSuggestionArrowClicked(
            fragment: FoodJournalAddChildSearchFragment,
            currentText: String,
            context: Context,
            page: Int,
            view: View
        ) {
            // Does nothing once the fragment has no view. Otherwise it fills the box with the
            // suggestion and puts the cursor after its last character.
            fragment.view?.let {
                val editBox = it.findViewById<CustomSearchInputLayout>(ViewIds.search_edit_box)
                editBox.requestFocus()
                fragment.setSearchTextValue(editBox, currentText)
                fragment.setSearchSelection(editBox, currentText.length)
                // Checked after the box has been filled above, so an ARROW event is logged only if
                // currentSearchText still reads empty.
                if (TextUtils.isEmpty(
                        currentSearchText(
                            fragment
                        )
                    )
                ) {
                    logSearchEvent(
                        fragment,
                        context,
                        fragment.viewModel.getSearchSource(),
                        currentText,
                        FoodImageRecognitionLogging.TextType.SUGGESTED,
                        page,
                        FoodImageRecognitionLogging.ScreenType.SEARCH_RESULT,
                        FoodImageRecognitionLogging.ActionType.ARROW
                    )
                }
            }
        }

        override fun isEnabled(): Boolean = true

    }

    /**
     * Previous-page row. currentPage is read at click time from the collection this row was built
     * with.
     */
    private inner class DecrementItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val collection: RecipeSummary.RecipeSummaryCollection
    ) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.search_prev_button_layout, null)
            view.findViewById<TextView>(ViewIds.search_prev_button).setText(StringIds.previous_page)
            view.setOnClickListener { onDecrementClicked(fragment, collection, it) }
            return view
        }

        private fun onDecrementClicked(
            fragment: FoodJournalAddChildSearchFragment,
            collection: RecipeSummary.RecipeSummaryCollection,
            view: View
        ) {
            // For example, a currentPage of 3 asks for page 2.
            changeQuantity(fragment, collection.currentPage - 1)
        }

        override fun isEnabled(): Boolean = true

    }

    private inner class IncrementItem(
        private val fragment: FoodJournalAddChildSearchFragment,
        private val collection: RecipeSummary.RecipeSummaryCollection
    ) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.search_next_button_layout, null)
            view.findViewById<TextView>(ViewIds.search_next_button).setText(StringIds.next_page)
            view.setOnClickListener { onIncrementClicked(fragment, collection, it) }
            return view
        }

        private fun onIncrementClicked(
            fragment: FoodJournalAddChildSearchFragment,
            collection: RecipeSummary.RecipeSummaryCollection,
            view: View
        ) {
            // For example, a currentPage of 3 asks for page 4.
            changeQuantity(fragment, collection.currentPage + 1)
        }

        override fun isEnabled(): Boolean = true

    }

    private inner class ImageSearchItem(private val fragment: FoodJournalAddChildSearchFragment) : SearchListItem() {

        override fun createView(context: Context, page: Int): View {
            val view = View.inflate(context, LayoutIds.image_search_button_layout, null)
            view.findViewById<View>(ViewIds.image_search_button)
                .setOnClickListener { onSearchClicked(fragment, it) }
            return view
        }

        /**
         * With image search available, the typed text goes to the image dialog through the
         * fragment's own arguments bundle, or a new one if there is none. Otherwise it is put in
         * an intent for the advanced custom entry screen.
         */
        private fun onSearchClicked(fragment: FoodJournalAddChildSearchFragment, view: View) {
            if (fragment.viewModel.isImageSearchAvailable) {
                // This writes into the fragment's existing arguments when present, so the key also
                // stays in them after the dialog is shown.
                val args = fragment.arguments ?: Bundle()
                args.putString(
                    "quick_picks_search_exp",
                    fragment.getEditableText(fragment.getBinding().searchEditBox).toString()
                )
                val dialog = ImageDialogFragment()
                dialog.arguments = args
                dialog.setParentTag(fragment.tag)
                dialog.show(fragment.parentFragmentManager, "imageDialog")
            } else {
                val intent = fragment.createIntent()
                putSearchExtras(fragment, intent)
                intent.putExtra(
                    "quick_picks_search_exp",
                    fragment.getEditableText(fragment.getBinding().searchEditBox).toString()
                )
                // Cookbook flows also mark the entry as a new cookbook food and attach the
                // fragment's result receiver.
                if (intent.getBooleanExtra("is_from_cookbook", false)) {
                    intent.putExtra("is_from_cookbook_add_new_food", true)
                    intent.putExtra("result_receiver_result_receiver", fragment.resultReceiver)
                }
                fragment.goToCustomEntryEditAdvanced(intent)
            }
        }

        override fun isEnabled(): Boolean = false

    }
}
