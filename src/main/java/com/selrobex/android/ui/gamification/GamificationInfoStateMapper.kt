/*
 * Maps the info sheet's State to the ViewState it renders, choosing one of three fixed layouts by
 * the state's origin string. Each builder reads its text from the Context's string resources, and
 * some bodies are passed through SpannableUtils for formatting or bolding. Only the achievements
 * layout reads anything from the state, its shouldShowAllBadges flag. The weight and default
 * layouts always hide the badges and show the description.
 */
package com.selrobex.android.ui.gamification

import android.content.Context
import com.selrobex.android.SpannableUtils
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Strings are resolved through this context on every call, so the text follows whatever resources
 * and locale it has at mapping time.
 */
class GamificationInfoStateMapper(private val context: Context) {

    /**
     * The origin is matched by exact string equality, and any other value falls to the default
     * layout. For example, "my_weight" yields two sections, while "my_profile" yields four
     * sections plus callout text.
     */
    fun toViewState(state: GamificationInfoBottomSheetViewModel.State): GamificationInfoBottomSheetViewModel.ViewState {
        return when (state.origin) {
            "my_weight" -> buildWeightInfo(state)
            "my_achievements" -> buildAchievementsInfo(state)
            else -> buildDefaultInfo(state)
        }
    }

    /**
     * The intro is a fixed literal rather than a resource, so it does not change with the
     * context's locale. No section fields are passed, so they keep the defaults that ViewState
     * declares.
     */
    private fun buildAchievementsInfo(state: GamificationInfoBottomSheetViewModel.State): GamificationInfoBottomSheetViewModel.ViewState {
        return GamificationInfoBottomSheetViewModel.ViewState(
            titleText = context.getString(StringIds.achievementsInfoTitle),
            introText = "Badges celebrate your progress and commitment to your health goals in the Calorica app.",
            calloutText = "",
            shouldShowAllBadges = state.shouldShowAllBadges,
            shouldShowDescription = false,
        )
    }

    /**
     * The state is ignored, so every weight sheet looks the same. The second body fills its
     * template with the same three format-argument strings that the default layout's fourth
     * section uses.
     */
    private fun buildWeightInfo(@Suppress("UNUSED_PARAMETER") state: GamificationInfoBottomSheetViewModel.State): GamificationInfoBottomSheetViewModel.ViewState {
        return GamificationInfoBottomSheetViewModel.ViewState(
            titleText = context.getString(StringIds.weightInfoTitle),
            introText = context.getString(StringIds.weightInfoDescription),
            section1Icon = DrawableIds.infoSectionIcon,
            section1Title = context.getString(StringIds.weightInfoSection1Title),
            section1Body = context.getString(StringIds.weightInfoSection1Body),
            section2Icon = DrawableIds.infoCalloutIcon,
            section2Title = context.getString(StringIds.weightInfoSection2Title),
            section2Body = SpannableUtils.formatTemplate(
                context.getString(StringIds.weightInfoSection2Body),
                context.getString(StringIds.infoFormatArgumentFirst),
                context.getString(StringIds.infoFormatArgumentSecond),
                context.getString(StringIds.infoFormatArgumentThird),
            ),
            calloutText = "",
            shouldShowAllBadges = false,
            shouldShowDescription = true,
        )
    }

    /**
     * This is the only layout with a non-empty calloutText and all four sections. The third body
     * has the highlight string bolded wherever boldTexts finds it in the body text.
     */
    private fun buildDefaultInfo(@Suppress("UNUSED_PARAMETER") state: GamificationInfoBottomSheetViewModel.State): GamificationInfoBottomSheetViewModel.ViewState {
        return GamificationInfoBottomSheetViewModel.ViewState(
            titleText = context.getString(StringIds.gamificationInfoTitle),
            introText = context.getString(StringIds.gamificationInfoDescription),
            section1Icon = DrawableIds.infoDefaultSectionIcon,
            section1Title = context.getString(StringIds.gamificationInfoSection1Title),
            section1Body = context.getString(StringIds.gamificationInfoSection1Body),
            section2Icon = DrawableIds.infoSectionIcon,
            section2Title = context.getString(StringIds.gamificationInfoSection2Title),
            section2Body = context.getString(StringIds.gamificationInfoSection2Body),
            section3Icon = DrawableIds.infoExtraSectionIcon,
            section3Title = context.getString(StringIds.gamificationInfoSection3Title),
            section3Body = SpannableUtils.boldTexts(
                context.getString(StringIds.gamificationInfoSection3Body),
                listOf(context.getString(StringIds.gamificationInfoSection3Highlight)),
            ),
            calloutText = context.getString(StringIds.gamificationInfoCalloutText),
            section4Icon = DrawableIds.infoCalloutIcon,
            section4Title = context.getString(StringIds.gamificationInfoCalloutTitle),
            section4Body = SpannableUtils.formatTemplate(
                context.getString(StringIds.gamificationInfoCalloutBody),
                context.getString(StringIds.infoFormatArgumentFirst),
                context.getString(StringIds.infoFormatArgumentSecond),
                context.getString(StringIds.infoFormatArgumentThird),
            ),
            shouldShowAllBadges = false,
            shouldShowDescription = true,
        )
    }

}
