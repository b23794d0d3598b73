/*
 * Shows the current news feed scope in a list row and, on a tap, opens a single-choice dialog for
 * picking another scope. The row binding passes every FeedScope value, the current scope, the
 * result receiver and the featured flag into ScopeDialog, which saves and restores them through
 * its instance state. Picking an entry stores the scope in AppSettings, records analytics events,
 * sends the scope's index to the receiver and then calls Z3. ScopeAdapter draws the filtered
 * choices as TextRow views and marks the current one selected.
 */
package com.selrobex.android.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.selrobex.android.AppSettings
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.analytics.Analytics
import com.selrobex.android.domain.feed.FeedScope
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment
import com.selrobex.android.ui.fragments.NewsFeedFragment

class NewsFeedScopeSimpleItem(
    identifier: Long,
    private val currentScope: FeedScope,
    private val abstractFragment: AbstractFragment,
    private val resultReceiver: ResultReceiver,
    private val includeFeatured: Boolean
) : AbstractListItem<NewsFeedScopeSimpleItem.ScopeHolder>(identifier), j.a.b.g.c
{
    companion object {
        /**
         * Used as the category of the analytics event sent when a scope is picked.
         */
        val filtersKey: kotlin.String = "feed_filters"
    }

    override fun u(
        adapter: j.a.b.b<*>,
        holder: ScopeHolder,
        position: Int,
        payloads: kotlin.collections.List<Any>
    ) {
        // The label and click listener are set again on every bind, so a recycled holder shows
        // this item's scope and uses this item's receiver.
        holder.valueView.apply {
            text = currentScope.getDisplayName(context)
            val selectedScope: FeedScope = currentScope
            setOnClickListener {
                ScopeDialog(FeedScope.values(), selectedScope, resultReceiver, includeFeatured).also {
                    // When the fragment has no fragment manager, the click returns without showing
                    // anything.
                    it.k4(abstractFragment.fragmentManager ?: return@setOnClickListener, "scopeDialog")
                }
            }
        }
    }

    // The defaults give the no-argument constructor the framework needs to recreate the fragment.
    // Such an instance takes its scopes and receiver from the saved instance state.
    class ScopeDialog(
        private var scopes: Array<FeedScope> = arrayOf(),
        private var selectedScope: FeedScope? = null,
        private var resultReceiver: ResultReceiver? = null,
        private var includeFeatured: Boolean = true
    ): DialogFiveUnitsFragment()
    {
        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putSerializable("scope_dialog_scopes", scopes)
            outState.putSerializable("scope_dialog_selected", selectedScope)
            outState.putParcelable("scope_dialog_receiver", resultReceiver)
            outState.putBoolean("scope_dialog_featured", includeFeatured)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            savedInstanceState?.let { state ->
                (state.getSerializable("scope_dialog_scopes") as? Array<FeedScope>)?.let { scopes = it }
                selectedScope = state.getSerializable("scope_dialog_selected") as? FeedScope
                resultReceiver = state.getParcelable("scope_dialog_receiver")
                includeFeatured = state.getBoolean("scope_dialog_featured", true)
            }
            val ctx = requireContext()
            val localScopes = arrayListOf<FeedScope>()
            val adapters = arrayListOf<ListRow>()
            // Stays 0 when selectedScope is null or filtered out, so the first entry is checked.
            // Example: scopes [A, FEATURED, B] with includeFeatured false and B selected gives
            // localScopes [A, B] and selectedIndex 1.
            var selectedIndex = 0
            var i: Int = 0
            // FEATURED is only offered when includeFeatured is set
            this.scopes.forEach {
                if (includeFeatured || it !== FeedScope.FEATURED) {
                    if (selectedScope === it) selectedIndex = i
                    // localScopes and adapters grow together, so the which index from the dialog
                    // maps back to the scope shown at that row.
                    localScopes.add(it)
                    adapters.add(TextRow(it.getDisplayName(ctx)))
                    i++
                }
            }
            val dlg = AlertDialog.Builder(ctx).setSingleChoiceItems(
                ScopeAdapter(ctx, adapters.toTypedArray(), selectedIndex),
                selectedIndex
            ) { _, which ->
                localScopes[which].also {
                    // The choice is saved first, then tracked, then sent as the scope index under
                    // the scope-changed result code; a null receiver skips the send.
                    AppSettings.setNewsFeedScope(ctx, it)
                    Analytics.getInstance(ctx).trackEvent(
                        filtersKey,
                        it.getAnalyticsAction(), null, 1
                    )
                    Analytics.getInstance(ctx).trackScreen(it.getScreenName())
                    val bundle = Bundle()
                    bundle.putInt("others_news_feed_scope_index", it.getIndex())
                    resultReceiver?.send(NewsFeedFragment.actionIds.getScopeChangedResultCode(), bundle)
                    this.Z3()
                }
            }.create()
            // Removes the dividers and padding from the dialog's list around the inflated rows.
            dlg.listView.apply {
                setDividerHeight(0)
                setPadding(0, 0, 0, 0)
            }
            return dlg
        }

        private inner class TextRow(private val content: String): ListRow {
            override fun isEnabled() = true

            /**
             * Inflates a new row view on every call and sets its text.
             */
            override fun createView(context: Context, pos: Int): View
                = View.inflate(context, R.layout.food_journal_print_dialog_row, null).apply {
                    (findViewById<View>(R.id.food_journal_print_dialog_row_text) as TextView).text = content
                }

            override fun onClick() {}
        }

        inner class ScopeAdapter(
            private val context: Context,
            private val adapters: Array<ListRow>,
            private val selectedIndex: Int
        ): BaseAdapter() {
            override fun getCount(): Int = adapters.size

            /**
             * The item is the position itself; the click handler maps positions back through
             * localScopes.
             */
            override fun getItem(position: Int): Int = position

            override fun getItemId(position: Int): kotlin.Long = position.toLong()

            /**
             * convertView is not reused; each call builds a fresh row, and only the row at
             * selectedIndex is marked selected.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
            = adapters[position].createView(context, position).also { if(selectedIndex == position) it.isSelected = true }

            override fun isEnabled(position: Int) = adapters[position].isEnabled()
        }
    }

    override fun l(
        view: View,
        adapter: j.a.b.b<*>
    ): ScopeHolder = ScopeHolder(view, adapter)

    override fun a(): Int = R.layout.news_feed_scope_header_item_row

    // No constraint ever matches this item.
    override fun n(constraint: kotlin.String): Boolean = false

    class ScopeHolder(view: View, adapter: j.a.b.b<*>) : j.a.c.c(view, adapter, true) {
        /**
         * Looks up the value label once per holder.
         */
        val valueView: TextView = view.findViewById<View>(R.id.news_feed_scope_value) as TextView
    }
}
