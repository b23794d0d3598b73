package com.selrobex.android.ui.app_language.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.selrobex.android.cores.core_others.databinding.AppLanguageSelectorBinding
import com.selrobex.android.ui.app_language.model.AppLanguageItem
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R
import com.selrobex.android.R.string as StringIds

class AppLanguageSelectorComposeFragment :
    BaseBindingFragment<AppLanguageSelectorBinding, AppLanguageSelectorFragmentViewModel>() {

    /**
     * This inflater builds the view binding for this fragment's layout.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AppLanguageSelectorBinding =
        AppLanguageSelectorBinding::inflate

    @Composable
    fun MainScreen(item: AppLanguageSelectorFragmentViewModel.LanguageItemState) {
        // Items are emitted in this fixed order: description, title, default-language row,
        // divider, then the heading for the other languages.
        LazyColumn {
            item {
                renderDefaultHeader()
            }
            item {
                renderTitleText(
                    text = item.titleText
                )
            }
            item {
                renderDefaultLanguageRow(
                    title = item.defaultLanguageTitle,
                    subtitle = item.defaultLanguageSubtitle,
                    isSelected = item.isDefaultLanguageSelected,
                    onClick = {
                        viewModel.selectDefaultLanguage()
                    }
                )
            }
            item {
                // The Box applies the padding above the divider only, leaving the divider itself
                // at full width.
                Box(
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(id = DimenIds.divider_top_padding),
                        )
                ) {
                    renderDivider()
                }
            }
            item {
                renderOthersTitle(
                    text = item.othersTitle
                )
            }
        }
    }

    @Composable
    fun renderDefaultHeader() {
        // Unlike the other headings, this text comes from a fixed string resource rather than from
        // the state.
        Text(
            text = stringResource(id = StringIds.auto_translate_description),
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderOthersTitle(
        text: String,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderTitleText(
        text: String,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = colorResource(id = ColorIds.section_title_text),
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = DimenIds.content_padding),
                vertical = dimensionResource(id = DimenIds.small_padding),
            ),
        )
    }

    @Composable
    fun renderDefaultLanguageRow(
        title: String,
        subtitle: String,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .semantics(mergeDescendants = true) {},
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = DimenIds.content_padding),
                        vertical = dimensionResource(id = DimenIds.content_padding),
                    )
                    .weight(1f)
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium,
                    color = colorResource(id = ColorIds.language_title_text),
                    fontWeight = if (isSelected) FontWeight.Bold else null,
                )
                // This is a fixed 2dp gap between the language title and its subtitle.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = colorResource(id = ColorIds.language_subtitle_text),
                )
            }
            // The tick is only composed for the selected row. Unselected rows have no trailing
            // space reserved.
            if (isSelected) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_sharp_done_24),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = DimenIds.content_padding),
                        vertical = dimensionResource(id = DimenIds.content_padding),
                    ),
                    tint = colorResource(id = ColorIds.selected_icon_tint),
                )
            }
        }
    }

    @Composable
    fun renderDivider() {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
        )
    }

    /**
     * This row shows one language with its own name, its name in the app language, and a tick when
     * it is the selected entry.
     */
    @Composable
    fun AppLanguageSelectorRow(
        isFakeLanguage: Boolean,
        item: AppLanguageItem,
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Each reference is bound by one constrainAs call below. All three must be used or the
            // layout has dangling references.
            val (title, icon, subtitle) = createRefs()

            Text(
                text = item.language.getDisplayedLanguageAtItsOriginalLanguage(requireContext()),
                modifier = Modifier
                    .constrainAs(title, HeaderConstraints(icon))
                    .padding(
                        top = dimensionResource(id = DimenIds.content_padding),
                    ),
                color = if (isFakeLanguage) colorResource(id = ColorIds.fake_language_text) else colorResource(id = ColorIds.language_title_text),
                fontSize = dimensionResource(id = DimenIds.title_text_size).value.sp,
                style = TextStyle(
                    fontWeight = if (item.isSelected) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Left,
                    textDirection = TextDirection.ContentOrLtr,
                ),
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_sharp_done_24),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(icon, IndicatorConstraints(item))
                    .sizeIn()
                    .visibleIf(item.isSelected),
                tint = colorResource(id = ColorIds.selected_icon_tint),
            )

            Text(
                text = item.language.getDisplayedLanguageAtCurrentLanguage(requireContext()),
                modifier = Modifier
                    .constrainAs(subtitle, ContentConstraints(title))
                    .padding(
                        top = 3.dp,
                        bottom = dimensionResource(id = DimenIds.small_padding),
                    ),
                color = if (isFakeLanguage) colorResource(id = ColorIds.fake_language_text) else colorResource(id = ColorIds.language_subtitle_text),
                fontSize = dimensionResource(id = DimenIds.subtitle_text_size).value.sp,
                style = TextStyle(
                    textAlign = TextAlign.Left,
                    textDirection = TextDirection.ContentOrLtr,
                ),
            )
        }
    }

}

private class HeaderConstraints(
    private val icon: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    /**
     * Implementing the function type lets an instance be passed straight to constrainAs as its
     * constraint block.
     */
    override fun invoke(p1: ConstrainScope) {
        applyHeaderConstraints(p1)
    }

    private fun applyHeaderConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(parent.top)
            // The title's bottom is tied to the tick's bottom, so the title's vertical placement
            // depends on the tick's size, not only on its own text.
            bottom.linkTo(icon.bottom)
            height = Dimension.wrapContent
        }
    }
}

private class IndicatorConstraints(
    private val item: AppLanguageItem,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyIndicatorConstraints(p1)
    }

    private fun applyIndicatorConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            width = Dimension.wrapContent
        }
    }
}

private class ContentConstraints(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyContentConstraints(p1)
    }

    private fun applyContentConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(title.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            height = Dimension.wrapContent
        }
    }
}

private class BoxContentConstraints(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyBoxContentConstraints(p1)
    }

    private fun applyBoxContentConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(title.bottom)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }
    }
}

private class StartBottomConstraint(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(title.bottom)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }
    }
}

private class StartTopConstraint: (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            width = Dimension.fillToConstraints
        }
    }
}

private class ToggleSizeConstraint(
    private val isSelected: Boolean,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            // Only the selected entry shows its indicator
            visibility = if (isSelected) Visibility.Visible else Visibility.Gone
        }
    }
}

private class TopConstraint(
    private val title: ConstrainedLayoutReference,
): (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    private fun applyConstraints(
        constrainAs: ConstrainScope,
    ) {
        with(constrainAs) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            // The width spans from the parent's start to the title's start, filling the space
            // before it.
            end.linkTo(title.start)
            width = Dimension.fillToConstraints
        }
    }
}
