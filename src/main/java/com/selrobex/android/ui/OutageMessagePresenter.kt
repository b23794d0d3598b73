/*
 * Shows outage banners as a TSnackbar whose built-in text is blanked and replaced by an inflated
 * outage layout. Each public show method builds the bar through createSnackbar. That method
 * empties the snackbar content, inflates and binds the outage view, and attaches the caller's
 * callback. The show method may then bind a close handler and shows the bar once the root view is
 * attached. Close handlers run on the shared coroutineScope, clear a stored display flag through
 * the utility helper and then dismiss the bar. showDefaultOutage binds no close handler.
 */
package com.selrobex.android.ui

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.androidadvance.topsnackbar.TSnackbar
import com.androidadvance.topsnackbar.TSnackbar.Callback
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder.uiUtils
import com.selrobex.android.cores.core_entity.domain.OutageInfo
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.id as SnackbarViewIds
import androidx.browser.customtabs.CustomTabsIntent
import java.util.Calendar

/**
 * Every close handler launches in the injected coroutineScope, so a handler does nothing once that
 * scope is cancelled.
 */
class OutageMessagePresenter(
    private val coroutineScope: CoroutineScope
) {

    private fun bindCloseClickListener(
        self: TSnackbar,
        listener: View.OnClickListener
    ) {
        // The close button belongs to the inflated outage layout, so this lookup only succeeds
        // after createSnackbar has inserted that layout into the snackbar view.
        self.view.findViewById<View>(ViewIds.closeButton).setOnClickListener(listener)
    }

    private fun addOutageView(
        context: Context,
        content: LinearLayout
    ): View {
        val layoutId = LayoutIds.outageMessageView
        // The view is inflated with a null parent, so layout params from its XML root are not
        // applied. It is then inserted at index 0, ahead of the snackbar's own children.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        content.apply {
            // Clearing the snackbar padding lets the inserted outage layout use the whole bar.
            setPadding(0, 0, 0, 0)
        }
        setupClickableLinks(context, view)
        content.addView(view, 0)
        return view
    }

    private fun createSnackbar(
        context: Context,
        callback: Callback,
        view: View,
        info: OutageInfo
    ): TSnackbar {
        // The text is empty because prepareContentLayout hides the built-in text view anyway.
        return TSnackbar.make(view, "", -2).apply {
            // never hide on its own
            setDuration(Int.MAX_VALUE)
        }.also { self ->
            val content = prepareContentLayout(self)
            // The order matters: content is emptied first, then the outage view is inserted, then
            // close-button visibility and data are bound, and the callback is set last.
            val outageView = addOutageView(context, content)
            updateCloseButtonVisibility(info, outageView)
            bindOutageInfo(outageView, info)
            self.setCallback(callback)
        }
    }

    private fun bindOutageInfo(
        self: View,
        info: OutageInfo
    ) {
        // This one flag drives three differences: the image is replaced, its parent gets extra top
        // padding, and the social links are hidden.
        val isRuConnectionIssue = info.outageMessageType == OutageInfo.OutageType.RU_CONNECTION_ISSUE
        // bind image
        self.findViewById<FSImageView>(ViewIds.outageImage).apply {
            if (isRuConnectionIssue) {
                setImageDrawable(ContextCompat.getDrawable(self.context, DrawableIds.ruConnectionIssueImage))
                (parent as View).apply {
                    // Only the top padding changes, to the status bar height, so the image
                    // container sits below the status bar while the other sides keep their values.
                    setPadding(paddingLeft, uiUtils.getStatusBarHeight(self.resources), paddingRight, paddingBottom)
                }
            }
        }
        // bind social links text view
        self.findViewById<View>(ViewIds.socialLinksText).apply {
            setVisibleOrGone(!isRuConnectionIssue)
        }
        // bind title2
        self.findViewById<TextView>(ViewIds.outageTitle).apply {
            val message = info.getTitle2(self.context)
            // When getTitle2 returns an empty string, the title is hidden with GONE so it takes no
            // space.
            setVisibleOrGone(message.isNotEmpty())
            text = message
        }

        self.findViewById<TextView>(ViewIds.outageMessage).apply {
            text = info.getContentMessage(self.context)
        }
    }

    private fun setupClickableLinks(
        context: Context,
        self: View
    ) {
        self.findViewById<TextView>(ViewIds.socialLinksText).apply {
            // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            val facebookMessage = context.getString(StringIds.facebookLinkText)
            val facebook = SpannableString(facebookMessage)
            val twitterMessage = context.getString(StringIds.twitterLinkText)
            val twitter = SpannableString(twitterMessage)
            val fullMessage = context.getString(StringIds.followUsMessageFormat)
            // The SpannableString arguments are formatted as plain text, so any styling is lost,
            // and link positions must be found again by text search.
            val formattedMessage = String.format(fullMessage, facebook, twitter)
            // The format must contain both link texts. Otherwise indexOf returns -1 and setSpan
            // throws. Each span covers the first occurrence, for the length of the link text.
            val fbStart = formattedMessage.indexOf(facebookMessage)
            val spannable = SpannableString(formattedMessage)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Each tap opens its fixed URL in a Custom Tab, using the context passed
                        // into setupClickableLinks.
                        CustomTabsIntent.Builder().build()
                            .launchUrl(context, Uri.parse("https://www.facebook.com/exampleapp"))
                    }
                },
                fbStart,
                fbStart + facebook.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val twitterStart = formattedMessage.indexOf(twitterMessage)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        CustomTabsIntent.Builder().build()
                            .launchUrl(context, Uri.parse("https://twitter.com/ExampleApp"))
                    }
                },
                twitterStart,
                twitterStart + twitter.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The text is assigned only after both spans are set on the same SpannableString.
            text = spannable
        }
    }

    private fun prepareContentLayout(self: TSnackbar): LinearLayout {
        // The snackbar root must be a LinearLayout, or this cast throws. Its built-in text is
        // emptied and given zero width, leaving the row to the outage layout.
        return (self.view as LinearLayout).apply {
            findViewById<TextView>(SnackbarViewIds.snackbar_text).apply {
                text = ""
                width = 0
            }
        }
    }

    private fun updateCloseButtonVisibility(
        info: OutageInfo,
        self: View
    ) {
        self.findViewById<View>(ViewIds.closeButton).apply {
            // Non-dismissible outages hide the close button entirely, so no close handler can be
            // triggered for them.
            visibility = if (info.isDismissible) View.VISIBLE else View.GONE
        }
    }

    private fun onPlannedOutageClicked(
        appContext: Context,
        root: View,
        snackbar: TSnackbar
    ) {
        // No dispatcher is chosen, so the flag write and the dismiss both run on the scope's own
        // dispatcher.
        coroutineScope.launch {
            // The helper is obtained with appContext, but the flag is written with the root view's
            // application context.
            WidgetComponentProvider().getUtilityHelper(appContext).setShouldDisplayPlannedOutageInfo(
                root.context.applicationContext,
                false
            )
            snackbar.dismiss()
        }
    }

    private fun onRuConnectionIssueClicked(
        appContext: Context,
        snackbar: TSnackbar
    ) {
        coroutineScope.launch {
            // The flag is written on the IO dispatcher, then execution switches to Main for
            // dismiss, because the view must be touched on the main thread.
            withContext(Dispatchers.IO) {
                WidgetComponentProvider().getUtilityHelper(appContext).setShouldShowRuConnectionIssueMessage(appContext, false)
            }
            withContext(Dispatchers.Main) {
                snackbar.dismiss()
            }
        }
    }

    private fun showWhenAttached(
        root: View,
        snackbar: TSnackbar
    ) {
        // An attached root shows the bar at once. Otherwise a one-shot listener waits for the
        // first attach and removes itself, so show runs only once. A root that never attaches
        // never shows the bar.
        if (root.isAttachedToWindow) {
            snackbar.show()
        } else {
            root.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        root.removeOnAttachStateChangeListener(this)
                        snackbar.show()
                    }

                    // Detaching is ignored; once the listener has fired it is no longer
                    // registered.
                    override fun onViewDetachedFromWindow(v: View) {
                    }
                }
            )
        }
    }

    fun showPlannedOutageNotification(
        appContext: Context,
        callback: Callback,
        root: View,
        outageInfo: OutageInfo
    ): TSnackbar {
        // The outage data is supplied by the caller, and its isDismissible value decides whether
        // the close button bound below is visible.
        val snackbar = createSnackbar(appContext, callback, root, outageInfo)
        bindCloseClickListener(snackbar) {
            onPlannedOutageClicked(appContext, root, snackbar)
        }
        showWhenAttached(root, snackbar)
        return snackbar
    }

    fun showRUConnectionIssueMessage(
        appContext: Context,
        callback: Callback,
        root: View
    ): TSnackbar {
        // The message is built with a window from now until one year later. For example, created
        // on a day in one year, it ends on the same day of the next year.
        val now = Calendar.getInstance().time
        val dismissMoment = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.time
        val snackbar = createSnackbar(
            appContext,
            callback,
            root,
            OutageInfo(
                now,
                dismissMoment,
                OutageInfo.OutageType.RU_CONNECTION_ISSUE
            )
        )
        bindCloseClickListener(snackbar) {
            onRuConnectionIssueClicked(appContext, snackbar)
        }
        showWhenAttached(root, snackbar)
        return snackbar
    }

    fun showDefaultOutage(
        appContext: Context,
        callback: Callback,
        root: View
    ): TSnackbar {
        // A default-constructed OutageInfo is used and no close listener is bound. The close
        // button's visibility still follows that info's isDismissible.
        val snackbar = createSnackbar(appContext, callback, root, OutageInfo())
        showWhenAttached(root, snackbar)
        return snackbar
    }

    fun showWeAreUnderPlannedOutage(
        appContext: Context,
        callback: Callback,
        root: View,
        outageInfo: OutageInfo
    ): TSnackbar {
        val snackbar = createSnackbar(appContext, callback, root, outageInfo)
        // This shares createSnackbar with the planned-outage banner. The only difference is the
        // close handler, which clears a different stored flag.
        bindCloseClickListener(snackbar) {
            onUnderPlannedOutageClicked(appContext, snackbar)
        }
        showWhenAttached(root, snackbar)
        return snackbar
    }

    private fun onUnderPlannedOutageClicked(
        appContext: Context,
        snackbar: TSnackbar
    ) {
        coroutineScope.launch {
            // As in onPlannedOutageClicked, the write and the dismiss both run on the scope's
            // dispatcher, with no switch to IO.
            WidgetComponentProvider().getUtilityHelper(appContext).setShouldDisplayWeAreUnderOutageInfo(appContext, false)
            snackbar.dismiss()
        }
    }
}
