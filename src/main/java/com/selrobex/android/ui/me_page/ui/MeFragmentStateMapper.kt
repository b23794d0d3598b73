/*
 * Builds the me page's ViewState from the ViewModel's State. It turns account flags into
 * visibility flags, looks up the account label from string resources, and formats food, activity
 * and weight numbers with their units. It reads only the context's resources, theme and locale
 * check, and changes no state of its own.
 */
package com.selrobex.android.ui.me_page.ui

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import com.selrobex.android.util.Utils
import java.util.Locale
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds

class MeFragmentStateMapper(
    private val context: Context
) {
    suspend fun toViewState(state: MeFragmentViewModel.State): MeFragmentViewModel.ViewState {
        val isPremium = state.isPremium
        val isGuest = state.isGuest
        val profileUrl = state.profileUrl
        val credentials = state.credentials
        // Missing credentials give empty strings, so the binder always receives non-null name and
        // email text.
        val displayedUsername = credentials?.username.orEmpty()
        val displayedEmail = credentials?.getEmail().orEmpty()
        // Premium is checked first, so an account that is both premium and guest is labelled
        // premium.
        val accountTypeText = if (isPremium) {
            context.getString(StringIds.premiumAccount)
        } else if (isGuest) {
            context.getString(StringIds.guestAccount)
        } else {
            context.getString(StringIds.basicAccount)
        }
        // This is a resource id; the binder turns it into a colour.
        val accountTypeTextColor = if (isPremium) ColorIds.premiumAccountText else ColorIds.regularAccountText
        val energyMeasure = state.energyMeasure
        // A missing value prints as 0 with no decimals, followed by the unit. The binder hides
        // these texts whenever energyMeasure is null.
        val foodKcal =
            "${Utils.printAmount(context, state.foodKcal ?: 0.0, 0)} ${state.energyMeasure}"
        val activityKcal =
            "${Utils.printAmount(context, state.activityKcal ?: 0.0, 0)} ${state.energyMeasure}"
        val weightMeasure = state.account?.weightMeasure
        // Lowercasing with Locale.ROOT keeps the unit's spelling the same whatever the device
        // language is. A missing measure gives an empty unit.
        val weightMeasureString = weightMeasure?.toString(context)?.lowercase(Locale.ROOT).orEmpty()
        // The weight is formatted with one decimal; a null weight shows as 0.0.
        val currentWeight =
            "${Utils.formatMeasure(context, state.currentWeight ?: 0.0, 1)} $weightMeasureString"
        val isInDarkMode = UIUtilsHolder.uiUtils.isInDarkTheme(context)
        // A guest gets isEmailVisible and isUsernameVisible set to false. The first-name edit
        // button shows only for a non-guest whose first name is missing.
        return MeFragmentViewModel.ViewState(
            isGetPremiumBtnVisible = !isPremium,
            isGuestAvatarVisible = isGuest,
            profileUrl = profileUrl,
            displayedEmail = displayedEmail,
            displayedUsername = displayedUsername,
            accountTypeText = accountTypeText,
            isPremiumBorderVisible = isPremium,
            isEmailVisible = !isGuest,
            isUsernameVisible = !isGuest,
            isPhotoProgressVisible = state.isUploadingProfilePhoto,
            accountTypeTextColor = accountTypeTextColor,
            unreadMessageCount = state.unreadMessageCount,
            hasConsentedToTerms = state.hasConsentedToTerms,
            showMyProfessional = LocaleHelper.isDefaultMatch(context),
            isEditFirstNameBtnVisible = !isGuest && !state.isUserHasFirstName,
            foodKcal = foodKcal,
            activityKcal = activityKcal,
            currentWeight = currentWeight,
            energyMeasure = energyMeasure,
            weightMeasure = weightMeasure,
            isInDarkMode = isInDarkMode
        )
    }
}
