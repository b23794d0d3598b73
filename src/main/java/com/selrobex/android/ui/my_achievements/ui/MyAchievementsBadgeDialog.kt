/*
 * Shows one badge in a dialog in one of three looks, chosen from the progress value and the
 * unlocked flag. A locked badge gets a progress bar, an unlocked one gets a static image, and one
 * flagged unlocked plays a Rive animation that swaps to the static image when it stops. onStart
 * sizes the window relative to the screen, and onViewCreated fills texts, visibility and the
 * optional bottom button. onDismiss notifies the optional listener set through setDismissListener.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.PlayableInstance
import app.ui.binding.RiveSplashBinding
import com.selrobex.android.dialogs.BaseDialogFragment
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class MyAchievementsBadgeDialog(
    private val badge: Badge,
    private val progress: Int? = null,
    private val bottomButtonText: String? = null,
    private val unlocked: Boolean = false,
    private val buttonAction: (() -> Unit)? = null,
) : BaseDialogFragment() {

    private var binding: RiveSplashBinding? = null
    private val requireBinding: RiveSplashBinding
        get() = binding!!

    /**
     * A badge is locked only when progress is given and below 100; for example, 40 is locked,
     * while 100, 150 or null count as unlocked.
     */
    private val isLocked: Boolean
        get() = progress?.let { it < 100 } ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RiveSplashBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Invoked from onDismiss on every dismissal, including the thumbnail tap.
     */
    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(callback: (() -> Unit)?) {
        dismissListener = callback
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        dialog?.window?.apply {
            if (isLandscape) {
                // Landscape uses 80% of the width and 90% of the height; for example, a 2400x1080
                // screen gives a 1920x972 px window.
                setLayout((width * 0.8).toInt(), (height * 0.9).toInt())
            } else {
                // Portrait uses 90% of the width with content height; for example, a 1080 px wide
                // screen gives a 972 px wide window.
                setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured so the listener's coroutine uses this binding directly rather than
        // requireBinding, which would throw once the view is destroyed.
        val viewBinding = requireBinding

        requireBinding.subtitle.text = if (isLocked) getString(StringIds.badgeLockedTitle)
            else getString(StringIds.badgeUnlockedTitle)

        requireBinding.animation.apply {
            // Initial visibility only; both branches below set it again.
            isVisible = !isLocked
            // The animation plays only when the badge isn't locked and the caller flags it as
            // unlocked; every other case takes the static path.
            if (!isLocked && unlocked) {
                val riveResourceId = badge.riveResource
                isVisible = true
                setRiveResource(riveResourceId)

                // isInvisible keeps the overlay and icon in the layout while hidden, so nothing
                // shifts when they reappear after the animation.
                requireBinding.overlay.isInvisible = true
                requireBinding.icon.isInvisible = true

                registerListener(object : RiveFileController.Listener {
                    override fun notifyPlay(animation: PlayableInstance) {}
                    override fun notifyStop(animation: PlayableInstance) {
                        // lifecycleScope launches on the main dispatcher, so the swap to the
                        // static badge image happens on the UI thread once the animation stops.
                        lifecycleScope.launch {
                            viewBinding.overlay.isVisible = true
                            viewBinding.icon.isVisible = true
                            viewBinding.animation.isVisible = false
                            viewBinding.badge.isVisible = true
                            viewBinding.badge.setImageResource(badge.imageResource)
                        }
                    }
                    override fun notifyPause(animation: PlayableInstance) {}
                    override fun notifyLoop(animation: PlayableInstance) {}
                    override fun notifyStateChanged(stateMachineName: String, stateName: String) {}
                })
                play()
            } else {
                // On the static path, a locked badge gets no image set here, so the badge view
                // keeps whatever the layout provides.
                requireBinding.overlay.isVisible = true
                requireBinding.icon.isVisible = true
                isVisible = false
                requireBinding.badge.isVisible = true
                if (!isLocked) {
                    requireBinding.badge.setImageResource(badge.imageResource)
                }
            }
        }

        requireBinding.caption.text = badge.getName(requireContext())
        // Hint text follows the lock state, not the unlocked flag.
        requireBinding.title.text = if (!isLocked) badge.getBadgeInfoUnlockedHintText(requireContext())
            else badge.getBadgeInfoLockedHintText(requireContext())


        requireBinding.progress.apply {
            // The bar shows only for a locked badge that isn't flagged unlocked; the 0 fallback is
            // not reached in practice, because isLocked already requires a non-null progress.
            isVisible = isLocked && !unlocked
            if (isLocked) {
                setProgress(this@MyAchievementsBadgeDialog.progress ?: 0)
            }
        }

        requireBinding.footer.apply {
            // Styling follows the unlocked flag only, so a badge with 100 progress but
            // unlocked=false gets the locked look.
            if (unlocked) {
                background = ContextCompat.getDrawable(context, DrawableIds.bottomButtonUnlockedBackground)
                setTextColor(ContextCompat.getColor(context, ColorIds.bottomButtonUnlockedText))
            } else {
                background = ContextCompat.getDrawable(context, DrawableIds.bottomButtonLockedBackground)
                setTextColor(ContextCompat.getColor(context, ColorIds.bottomButtonLockedText))
            }
            // The button shows only with text and when the badge is locked or flagged unlocked, so
            // an unlocked badge with unlocked=false has none; a tap runs the action without
            // dismissing the dialog.
            isVisible = bottomButtonText != null && (isLocked || unlocked)
            text = bottomButtonText
            setOnClickListener { buttonAction?.invoke() }
        }

        // Tapping the thumbnail dismisses the dialog, which reaches onDismiss and the listener.
        requireBinding.thumbnail.setOnClickListener { dismiss() }

    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs before the base class's dismissal handling.
        dismissListener?.invoke()
        super.onDismiss(dialog)
    }

    companion object

}
