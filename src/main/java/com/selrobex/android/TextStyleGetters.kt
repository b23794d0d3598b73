/*
 * Exposes the type scale through getter functions. All but one return the shared values of
 * TextStyles.kt unchanged, so a getter and its property give the same instance.
 */
package com.selrobex.android

import androidx.compose.ui.text.font.FontWeight

/**
 * The type scale under the getter names some screens call (getBodyMediumStyle() for
 * bodyMediumStyle, ...); each hands back the style of TextStyles.kt.
 */
fun getHeadlineLargeStyle(): BaselineTextStyle = headlineLargeStyle
fun getHeadlineMediumStyle(): BaselineTextStyle = headlineMediumStyle
fun getHeadlineSmallBoldStyle(): BaselineTextStyle = headlineSmallBoldStyle
fun getTitleLargeBoldStyle(): BaselineTextStyle = titleLargeBoldStyle
fun getTitleSmallStyle(): BaselineTextStyle = titleSmallStyle
fun getSubtitleStyle(): BaselineTextStyle = subtitleStyle
/**
 * Unlike its neighbours, this one builds a new style on every call: titleSmallStyle (14 sp on 20
 * sp, medium) with only the weight raised to semi-bold.
 */
fun getSemiBoldTitleStyle(): BaselineTextStyle = titleSmallStyle.copy(textStyle = titleSmallStyle.textStyle.copy(fontWeight = FontWeight.SemiBold))
/**
 * The strong title is the bold 20 sp on 28 sp style, not a variant of title-small.
 */
fun getStrongTitleStyle(): BaselineTextStyle = titleBoldTextStyle
fun getBodyLargeStyle(): BaselineTextStyle = bodyLargeStyle
fun getBodyMediumStyle(): BaselineTextStyle = bodyMediumStyle
/**
 * Bold 16 sp on 24 sp, the body-large size with a heavier weight.
 */
fun getStrongBodyStyle(): BaselineTextStyle = bodyBoldTextStyle
fun getBodySmallStyle(): BaselineTextStyle = bodySmallStyle
fun getBodySmallEmphasisStyle(): BaselineTextStyle = bodySmallEmphasisStyle
fun getButtonLabelStyle(): BaselineTextStyle = buttonLabelStyle
fun getLabelStyle(): BaselineTextStyle = labelTextStyle
fun getLabelSmallStyle(): BaselineTextStyle = labelSmallStyle
fun getCaptionSmallStyle(): BaselineTextStyle = captionSmallStyle
