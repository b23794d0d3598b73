/*
 * Builds the screen that shows the result of a food image capture and returns the scanned recipe
 * data to the calling activity. Its row helpers write calorie text, and the community sharing row
 * sends switch changes to the view model. The upsell helper draws a Compose card whose tap logs an
 * event and opens the premium screen. Most UI work runs in coroutines on the fragment's
 * lifecycleScope. Because the animation listener reads the lateinit binding, the binding must be
 * set before any animation starts.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.databinding.FoodImageCaptureDisplayBinding
import com.selrobex.android.ui.sfs_upsell.SfsUpsellCard
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FoodImageCaptureDisplayFragmentViewModel
import kotlinx.coroutines.launch
import com.selrobex.android.R

class FoodImageCaptureDisplayFragment : AbstractFragment() {

    /**
     * CommunitySharingRowView casts getViewModel() to this same type, so the two must stay in
     * step.
     */
    override fun getViewModelClass(): Class<*> = FoodImageCaptureDisplayFragmentViewModel::class.java

    private inner class MealRowView(
        private val facade: BaseDomainObject.Displayable,
        private val caloriesText: TextView
    ) {
        /**
         * The text is set in a coroutine that is launched and not awaited, so this returns before
         * the text changes. The energy is ratio times amount: a ratio of 0.5 and an amount of 200
         * pass 100 to Utils. A null ctx falls back to requireContext, which throws if the fragment
         * is detached.
         */
        suspend fun createView(ctx: Context?) {
            lifecycleScope.launch {
                caloriesText.text = "- " + Utils.getEnergyLocalizedText(ctx ?: requireContext(), facade.getRatio() * facade.getAmount())
            }
        }
    }

    private inner class FoodTagRowView {
        /**
         * The energy is quantity times calories per item: 2 items at 150 each pass 300 to the
         * formatter.
         */
        fun createView(ctx: Context?, caloriesText: TextView, eachRowItemState: CheckedItem) {
            lifecycleScope.launch {
                caloriesText.text = "- " + Utils.getEnergyLocalizedText(
                    ctx ?: requireContext(),
                    eachRowItemState.getQuantity() * eachRowItemState.getCalories()
                )
            }
        }
    }

    private inner class ImageScanUpsellView(val fragment: AbstractFragment) {
        /**
         * showFullUpsell is passed to the card unchanged, and every tap goes to
         * onUpsellSectionClicked.
         */
        fun createView(composeView: ComposeView, showFullUpsell: Boolean) {
            composeView.setContent {
                ThemedContent {
                    SfsUpsellCard(showFullUpsell) { onUpsellSectionClicked(fragment) }
                }
            }
        }

        /**
         * The analytics event and the navigation run as separate coroutines, so opening the
         * premium screen does not wait for the log call to finish.
         */
        private fun onUpsellSectionClicked(fragment: AbstractFragment) {
            fragment.lifecycleScope.launch {
                IAnalyticsUtils.logEvent(fragment.requireContext(), "smart_food_scan_upsell_tapped")
            }
            fragment.lifecycleScope.launch {
                goToPremiumInterceptCompose(Intent().putExtra("came_from_string", "smart_food_scan_upsell"))
            }
        }
    }

    /**
     * hideProgress only clears an animation on the view captured by an earlier showProgress, and
     * does nothing if none was captured.
     */
    private class AnimatedViewTaskListener(private val fragment: FoodImageCaptureDisplayFragment) :
        WorkerTask.ProgressPresenter {
        private var loadingBackground: View? = null

        override fun showProgress() {
            loadingBackground = fragment.loadingView
        }

        override fun hideProgress() {
            loadingBackground?.clearAnimation()
        }
    }

    private inner class CommunitySharingRowView {
        private var shareSwitch: CompoundButton? = null
        private var privacyRow: View? = null
        private var hintView: TextView? = null
        private var isWeightSharingOff: Boolean = false

        /**
         * Sharing counts as off only for WeightSharing.None. BuddiesOnly picks the buddies hint,
         * and every other value picks the community hint. The safe calls skip any view that is not
         * set.
         */
        fun createView(ctx: Context?) {
            lifecycleScope.launch {
                val weightSharing = settingsStore().getUserPrivacySettings(ctx ?: requireContext())
                isWeightSharingOff = WeightSharing.None == weightSharing
                hintView?.text = getString(
                    if (WeightSharing.BuddiesOnly == weightSharing) R.string.share_with_buddies_hint
                    else R.string.share_with_community_hint
                )
                // Each switch toggle is sent straight to the view model, and nothing else stores
                // the checked state.
                shareSwitch?.setOnCheckedChangeListener { _, isChecked ->
                    (getViewModel() as FoodImageCaptureDisplayFragmentViewModel).setShareWithCommunity(isChecked)
                }
            }
        }

        private fun getCommentField() = privacyRow

        private fun scrollToCommentOnKeyboardShown(scrollView: ScrollView) {
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect()
                    scrollView.getWindowVisibleDisplayFrame(r)
                    val screenHeight = scrollView.rootView.height
                    val keypadHeight = screenHeight - r.bottom
                    // The keyboard is treated as shown when the hidden part of the screen is more
                    // than 15% of the root height. With a root height of 2000 and a visible bottom
                    // of 1300, 700 exceeds 300, so the branch runs.
                    if (keypadHeight > screenHeight * 0.15) {
                        // Keyboard is shown
                        scrollView.post {
                            scrollView.fullScroll(View.FOCUS_DOWN)
                            getCommentField()?.requestFocus()
                        }
                        // The listener removes itself after the first detection, so the scroll and
                        // focus happen once per registration.
                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    private class DefaultUICustomizer {

        private class AnimationVisibilityListener(private val fragment: FoodImageCaptureDisplayFragment) :
            Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (fragment.isLoggingEnabled) {
                    Logger.debug(TAG, "DA is inspecting image capture, inside onAnimationEnd")
                }
            }

            override fun onAnimationStart(animation: Animation) {
                if (fragment.isLoggingEnabled) {
                    Logger.debug(TAG, "DA is inspecting image capture, inside onAnimationStart")
                }
                // This reads the lateinit binding, which throws if no view was bound before the
                // animation starts.
                fragment.binding.animatedContainer.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }
    }

    private class ImageResultTask(private val fragment: FoodImageCaptureDisplayFragment) :
        WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override fun onPostExecute() {}

        /**
         * A null task or one that is not a RecipeImageData gives RESULT_CANCELED with an empty
         * intent. Otherwise RESULT_OK carries the data under extra_key. If the fragment has no
         * activity, both the result and finish are skipped.
         */
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RecipeImageData
            val resultIntent = Intent()
            if (result != null) {
                resultIntent.putExtra(extra_key, result)
            }
            if (fragment.activity != null) {
                fragment.getHostActivity()?.setResult(
                    if (result != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                    resultIntent
                )
            }
            if (fragment.activity != null) {
                fragment.activity?.finish()
            }
        }
    }

    companion object {
        /**
         * This is the intent extra key under which the RecipeImageData result is stored.
         */
        val extra_key = "recipe_image_data"
        private val TAG = "FoodImageCaptureDisplayFragment"
    }

    private val loadingView: View? = null
    private lateinit var binding: FoodImageCaptureDisplayBinding
}
