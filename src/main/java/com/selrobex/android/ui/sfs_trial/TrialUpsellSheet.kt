package com.selrobex.android.ui.sfs_trial

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrobex.android.ui.sfs_upsell.SfsUpsellModalSheet
import com.selrobex.android.R.drawable as DrawableIds

/**
 * Upsell bottom sheet showing [body] with a learn-more action and a dismiss action.
 */
@Composable
fun TrailUpsellSheetContent(
    isOpen: Boolean,
    body: String,
    onLearnMore: () -> Unit,
    onDismiss: () -> Unit,
) {
    SfsUpsellModalSheet(
        visible = isOpen,
        onDismiss = onDismiss,
    ) { dismissNow, animateOutThenDismiss ->
        // Run the learn-more callback, then close the sheet right away.
        val wrappedSeeAvailableTiers = remember(onLearnMore, dismissNow) {
            {
                // onLearnMore runs before dismissNow, so it still fires although the sheet closes
                // right after.
                onLearnMore()
                dismissNow()
            }
        }
        // Only the dismiss button uses the animated close; learn-more closes through dismissNow.
        SfsPostscanSheet(
            onLearnMoreClick = wrappedSeeAvailableTiers,
            onMaybeLaterClick = animateOutThenDismiss,
            bodyText = body,
            imageRes = DrawableIds.upsellIcon,
        )
    }
}
