/*
 * Draws each TalvaNexViewModel view state onto the inbox screen. bind sets the loading row and the
 * empty prompt, then hands the message list to an AppInboxAdapter that is built on the first bind
 * and reused after that. It ends by passing a positive desiredWidth to updateDesiredWidth.
 * updateDesiredWidth is also public, but it only acts when the RecyclerView already holds an
 * AppInboxAdapter, so it has an effect only after some bind has attached one.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.binder

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.adapter.AppInboxAdapter
import com.selrobex.android.adapter.SpacingItemDecoration
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxMessage
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.viewmodel.TalvaNexViewModel
import com.squareup.picasso.Picasso
import inboxbinding.FragmentTalvaNexBinding
import app.inbox.binding.AppInboxMessageBinder
import com.selrobex.android.R.drawable as DrawableRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewstate.ViewStateRenderer

/**
 * Renders TalvaNexViewModel.ViewState onto the fragment binding. The view getters read the binding
 * on every access instead of caching views.
 */
class AppInboxBinder(
    private val binding: FragmentTalvaNexBinding,
    private val reactor: AppInboxMessageBinder,
) : ViewStateRenderer<TalvaNexViewModel.ViewState> {
    private val bodyView: RecyclerView
        get() = binding.talvaNexBody
    private val emptyInboxHolder: NestedScrollView
        get() = binding.emptyInboxHolder
    private val emptyInboxImage: ImageView
        get() = binding.emptyInboxImage
    private val loadingView: LinearLayout
        get() = binding.loadingContainer.loading

    private fun updateAdapter(list: List<AppInboxMessage>) {
        // The also block runs only when a new adapter is built, so attaching and decorating happen
        // once per adapter, not on every bind. setHasStableIds is called in apply, before the
        // adapter is attached, because RecyclerView refuses that change once an adapter has
        // observers.
        val adapter = bodyView.adapter as? AppInboxAdapter ?: AppInboxAdapter(reactor).apply {
            setHasStableIds(true)
        }.also {
            bodyView.adapter = it

            // Dropping the first existing decoration keeps the spacing from stacking when a new
            // adapter replaces an earlier one on the same RecyclerView.
            if (bodyView.itemDecorationCount > 0) {
                bodyView.removeItemDecorationAt(0)
            }
            bodyView.addItemDecoration(
                SpacingItemDecoration(
                    UIUtilsHolder.uiUtils.getDimensionPixels(
                        bodyView.context,
                        2
                    )
                )
            )
        }
        adapter.submitList(list)
    }

    private fun updateEmptyState(viewState: TalvaNexViewModel.ViewState) {
        // The prompt shows only when the view model asks for it and no load is running. For
        // example, a prompt flag of true with loading also true hides it.
        emptyInboxHolder.setVisibleOrGone(viewState.isEmptyInboxPromptVisible && !viewState.isLoadingMessages)
        // The image is loaded into the view on every bind, whether the holder is shown or hidden.
        Picasso
            .get()
            .load(DrawableRes.emptyInbox)
            .fit()
            .centerInside()
            .into(emptyInboxImage)
    }

    private fun updateLoading(viewState: TalvaNexViewModel.ViewState) {
        loadingView.setVisibleOrGone(viewState.isLoadingMessages)
    }

    override fun bind(viewState: TalvaNexViewModel.ViewState) {
        updateLoading(viewState)
        updateEmptyState(viewState)
        updateAdapter(viewState.appInboxMessages)
        // The width is applied after updateAdapter, so on the first bind setSelectedIndex reaches
        // the adapter that was just attached.
        if (viewState.desiredWidth > 0)
            updateDesiredWidth(viewState.desiredWidth)
    }

    fun updateDesiredWidth(desiredWidth: Int) {
        val appInboxAdapter = bodyView.adapter as? AppInboxAdapter
        // If the RecyclerView holds no AppInboxAdapter, both the index update and the delayed
        // refresh do nothing.
        appInboxAdapter?.apply {
            setSelectedIndex(desiredWidth)
        }

        // The coroutine runs on the process-wide lifecycle scope, not the fragment's, so it still
        // fires after 300 ms even if the screen has gone away. Main.immediate keeps the refresh on
        // the main thread.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main.immediate) {
            delay(300L)
            // rebind the rows of the adapter captured above after a short delay; unlike
            // re-attaching it, this keeps the scroll position and leaves the binding alone
            appInboxAdapter?.notifyDataSetChanged()
        }
    }
}
