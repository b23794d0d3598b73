/*
 * Configures an action bar's title area for each kind of title. Each constant decides which of
 * three title holders (normal, new and center) is visible, and some also set the subtitle, the
 * expand icon or the custom view's click handling. Callers pass in the holder views, and any that
 * are null are skipped. The enum keeps no state of its own. The premium styling reads
 * PremiumStatusManager only when a holder method runs.
 */
package com.selrobex.android.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.ui.fragments.AbstractFragment

enum class ActionBarTitleType {
    /**
     * Overrides nothing, so all three holders and the subtitle are left as they are, the expand
     * icon is hidden and the custom view's click handling is cleared.
     */
    NONE,
    TEXT {
        override fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
            normalTitleViewHolder?.visibility = View.VISIBLE
        }

        override fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
            newTitleViewHolder?.visibility = View.GONE
        }

        override fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
            centerTitleViewHolder?.visibility = View.GONE
        }

        override fun customizeSubTitle(subTitleTextView: TextView, subTitleText: String) {
            refreshActionBarSubTitle(subTitleTextView, subTitleText)
        }
    },
    /**
     * Like TEXT, but it also shows the expand icon. When a custom view is present, it notifies the
     * fragment instead of clearing the click handling.
     */
    DATE {
        override fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
            normalTitleViewHolder?.visibility = View.VISIBLE
        }

        override fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
            newTitleViewHolder?.visibility = View.GONE
        }

        override fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
            centerTitleViewHolder?.visibility = View.GONE
        }

        override fun customizeSubTitle(subTitleTextView: TextView, subTitleText: String) {
            refreshActionBarSubTitle(subTitleTextView, subTitleText)
        }

        override fun manageExpandIconVisibility(expandImageView: View?) {
            expandImageView?.run {
                clearAnimation()
                visibility = View.VISIBLE
            }
        }

        override fun setListeners(
            abstractFragment: AbstractFragment,
            actionBar: ActionBar?
        ) {
            // The custom view's existing click listener is kept here, unlike in the default
            // setListeners.
            actionBar.takeIf { isActionBarPresent(it) }?.run {
                abstractFragment.onFragmentResumed()
            }
        }
    },
    IMAGE_TEXT {
        override fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
            normalTitleViewHolder?.visibility = View.GONE
        }

        override fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
            newTitleViewHolder?.run {
                findViewById<TextView>(R.id.text_top).apply {
                    // The status is read on every call, so a status change appears only after this
                    // method runs again. Non-premium users get the price tag icon and an empty
                    // label.
                    val isPremium = PremiumStatusManager.getInstance().isPremium()
                    this@run.context.run {
                        // The relative variant places the icon at the start edge, which is left in
                        // LTR layouts and right in RTL layouts. The top, end and bottom drawables
                        // are cleared.
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this,
                                when (isPremium) {
                                    true -> R.drawable.ic_crown
                                    false -> R.drawable.ic_price_tag
                                }
                            ),
                            null,
                            null,
                            null
                        )
                        text = when (isPremium) {
                            true -> getString(R.string.hb_premium_top_title)
                            else -> ""
                        }
                    }
                }
                visibility = View.VISIBLE
            }
        }

        override fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
            centerTitleViewHolder?.visibility = View.GONE
        }
    },
    /**
     * Unlike IMAGE_TEXT, this always shows the crown and the premium title without checking the
     * premium status.
     */
    IMAGE_TEXT_PREMIUM {
        override fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
            normalTitleViewHolder?.visibility = View.GONE
        }

        override fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
            newTitleViewHolder?.run {
                findViewById<TextView>(R.id.text_top).apply {
                    this@run.context.run {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_crown
                            ),
                            null,
                            null,
                            null
                        )
                        text = getString(R.string.hb_premium_top_title)
                    }
                }
                visibility = View.VISIBLE
            }
        }

        override fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
            centerTitleViewHolder?.visibility = View.GONE
        }
    },
    /**
     * Only the center holder is shown, and the subtitle keeps whatever state it already had.
     */
    CENTER_TEXT {
        override fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
            normalTitleViewHolder?.visibility = View.GONE
        }

        override fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
            newTitleViewHolder?.visibility = View.GONE
        }

        override fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
            centerTitleViewHolder?.visibility = View.VISIBLE
        }
    };

    /**
     * These holder defaults do nothing, so a constant that does not override one leaves that
     * holder's visibility unchanged. For example, NONE leaves all three holders untouched.
     */
    open fun manageNormalTitleHolderVisibility(normalTitleViewHolder: View?) {
    }
    open fun manageNewTitleHolderVisibility(newTitleViewHolder: View?) {
    }
    open fun manageCenterTitleHolderVisibility(centerTitleViewHolder: View?) {
    }
    /**
     * Hides the icon by default, except in DATE. Clearing the animation first ensures no running
     * animation stays attached to the hidden icon.
     */
    open fun manageExpandIconVisibility(expandImageView: View?) {
        expandImageView?.run {
            clearAnimation()
            visibility = View.GONE
        }
    }
    /**
     * Only TEXT and DATE override this. The other constants ignore the text and leave the subtitle
     * view unchanged.
     */
    open fun customizeSubTitle(subTitleTextView: TextView, subTitleText: String) {
    }

    fun refreshActionBarSubTitle(subTitleTextView: TextView, subTitleText: String) {
        subTitleTextView.run {
            text = subTitleText
            // Making the TextView selected and focused is what lets a marquee ellipsize scroll, if
            // the view is set up for one.
            isSelected = true
            requestFocus()
            visibility = View.VISIBLE
        }
    }

    open fun setListeners(
        abstractFragment: AbstractFragment,
        actionBar: ActionBar?
    ) {
        // Nothing happens unless the bar exists and has a custom view, so a plain bar's click
        // state is left alone.
        actionBar.takeIf { isActionBarPresent(it) }?.run {
            customView?.run {
                // On Android, setOnClickListener marks the view clickable even when given null.
                // That is why clickability is switched off only after this call, and why the two
                // lines must stay in this order.
                setOnClickListener(null)
                isClickable = false
                isFocusable = false
            }
        }
    }

    // The action bar counts as present only when it carries a custom view
    fun isActionBarPresent(actionBar: ActionBar?): Boolean = actionBar != null && actionBar.customView != null
}
