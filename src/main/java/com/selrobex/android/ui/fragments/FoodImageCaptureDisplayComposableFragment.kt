/*
 * Shows a captured food photo with the list of foods found in it, and lets the user tick items,
 * open a serving-size edit dialog, choose whether to share the photo with optional text, and save
 * the ticked foods. State comes from the view model's uiState and is read with
 * collectAsStateWithLifecycle; each user action goes up as a FoodAction, and renderContent turns
 * it into a ScreenEvent for processIntent or finishes the host activity. One-off events from the
 * view model's events flow are collected while the lifecycle is at least STARTED and handed to
 * EffectCollector. Before results show, a ConstraintLayout places the photo beside the list (wide)
 * or above it (compact); once results show, the photo becomes the first list item. The host
 * activity's add-food FAB is hidden when the view is created and shown again once results appear.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material3.ripple
import androidx.compose.material3.Divider
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.body1Style
import com.selrobex.android.body2Style
import com.selrobex.android.captionStyle
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.composables.Switch
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.android.ui.sfs_trial.TrialExpiredBottomSheet
import com.selrobex.android.viewmodel.ScreenEvent
import com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel
import com.selrobex.android.viewmodel.FoodCaptureDisplayState
import com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel
import com.selrobex.component_button.expressivePressScale
import actions.FoodAction
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.selrobex.android.R

/**
 * Built on AbstractComposeFragment: the navigation target is passed up, and screen content comes
 * from renderContent, which receives the window size class and orientation.
 */
class FoodImageCaptureDisplayComposableFragment :
    AbstractComposeFragment(NavigationTarget.foodImageCaptureDisplayComposePage) {

    companion object {
        val defaultTextSize = 10.sp

        /** Shows the formatted quantity (formatQuantity) in the quantity field's state. */
        fun setFormattedQuantity(formattedQuantity: androidx.compose.runtime.MutableState<String>, formatted: String) {
            formattedQuantity.value = formatted
        }
    }

    /**
     * Scoped to this fragment through viewModels(), so the composables here and the back callback
     * all read and write the same instance.
     */
    private val viewModel: FoodCaptureDisplayComposableViewModel by viewModels()

    /**
     * Image width used in the wide layout before results show, whatever the screen or photo width.
     */
    private val expandedWidthDp = 390.dp
    /**
     * Minimum image width in the compact layout; the width is raised to this even on a screen
     * narrower than 320dp.
     */
    private val compactWidthDp = 320.dp

    /**
     * Screen width from which, in landscape only, the wide side-by-side layout is used.
     */
    private val mediumWidthDp = 600.dp
    /**
     * Width-to-height ratio of the photo in the wide layout: at 390dp wide the image is about 390
     * / 1.9 ≈ 205dp tall.
     */
    private val compactAspectRatio = 1.9

    /**
     * Enabled from creation and registered in onViewCreated against viewLifecycleOwner, so it
     * stops handling back presses once the view is destroyed. The activity is finished whether or
     * not results are showing; only the launch before it depends on showResults.
     */
    private val backToScanCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(enabled = true) {
            override fun handleOnBackPressed() {
                if (viewModel.uiState.value.showResults) {
                    launch {
                    }
                }
                requireActivity().finish()
            }
        }

    /**
     * repeatOnLifecycle starts collecting each time the lifecycle reaches STARTED, cancels on
     * STOPPED, and suspends the caller until the lifecycle is destroyed. collectLatest cancels
     * handling of an event still in progress when a newer one arrives, and a new EffectCollector
     * is made for every event.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collectLatest { action -> EffectCollector(this@FoodImageCaptureDisplayComposableFragment).collect(action) }
        }
    }

    private fun createGlobalLayoutListener(view: View): ViewTreeObserver.OnGlobalLayoutListener {
        return object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
            }
        }
    }

    /**
     * The title is read from a string resource each time it is asked for.
     */
    override fun getScreenTitle(): String? = getString(R.string.food_image_capture_title)

    /**
     * Reads the state a second time here only to drive the trial-expired sheet; the rest of the
     * screen reads its own copy inside FoodImageCaptureDisplayScreen.
     */
    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()

        // Trial Expired Bottom Sheet
        TrialExpiredBottomSheet(
            uiState.showTrialExpired,
            { viewModel.processIntent(ScreenEvent.TrialExpiredDismissed) },
            { viewModel.processIntent(ScreenEvent.TrialExpiredLearnMore) },
        )

        // Maps each UI action onto a view model intent; try again and go back finish the activity
        // directly instead of sending an intent.
        FoodImageCaptureDisplayScreen { event ->
            when (event) {
                FoodAction.OnErrorTryAgainClicked -> {
                    launch {
                    }
                    // Trying again goes back to the camera, whose activity started this screen.
                    requireActivity().finish()
                }
                // Cancelling the scan goes to the view model as ScreenEvent.GoBack, while
                // FoodAction.GoBack below finishes the activity here without any intent.
                FoodAction.OnCancellingScanClicked -> viewModel.processIntent(ScreenEvent.GoBack)
                is FoodAction.OnItemChecked ->
                    viewModel.processIntent(ScreenEvent.OnItemChecked(event.index))
                FoodAction.SharePhotoToCommunitySwitchChecked ->
                    viewModel.processIntent(ScreenEvent.SharePhotoSwitchChecked)
                is FoodAction.SharePhotoTextChange ->
                    viewModel.processIntent(ScreenEvent.SharePhotoTextChange(event.text))
                is FoodAction.SharePhotoTextFieldFocusChange ->
                    viewModel.processIntent(ScreenEvent.SharePhotoTextFieldFocusChange(event.isFocused))
                // The food-journal action is sent as the intent for arriving from the error sheet.
                FoodAction.GoFoodJournal ->
                    viewModel.processIntent(ScreenEvent.NavigateToFoodJournalWhenFromErrorSheet)
                FoodAction.LoadingStageOneAnimationFinished ->
                    viewModel.processIntent(ScreenEvent.LoadingStageOneAnimationFinished)
                FoodAction.SuccessAnimationFinished -> viewModel.processIntent(ScreenEvent.SuccessAnimationFinished)
                // The dialog's cancel and save actions and item clicks first update the view
                // model, then launch a coroutine.
                FoodAction.EditServingSizeDialogCancelClicked -> {
                    viewModel.processIntent(ScreenEvent.EditServingSizeDialogCancelClicked)
                    launch {
                    }
                }
                is FoodAction.EditServingSizeDialogSaveClicked -> {
                    viewModel.processIntent(ScreenEvent.EditServingSizeDialogSaveClicked(event.foodItem))
                    launch {
                    }
                }
                is FoodAction.OnItemClicked -> {
                    viewModel.processIntent(ScreenEvent.OnItemClicked(event.index))
                    launch {
                    }
                }
                // Only reachable when the save button is enabled, which needs a ticked item and no
                // save in progress.
                FoodAction.SaveFood -> viewModel.processIntent(ScreenEvent.OnSaveClicked)
                FoodAction.GoBack -> {
                    launch {
                    }
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Scrolling list of results with a save bar drawn over its bottom edge. When isWideLayout is
     * true, the list and the button are capped at maxContentWidth; otherwise they fill the width,
     * so the 0.dp default only matters for a wide caller that leaves it unset.
     */
    @Composable
    fun FoodDetailsScreen(
        uiState: FoodCaptureDisplayState,
        onUiEvent: (FoodAction) -> Unit,
        isWideLayout: Boolean = false,
        maxContentWidth: Dp = 0.dp,
    ) {

        // Remembered here, so scroll position is kept across recompositions of this screen but not
        // when it leaves composition.
        val listState = rememberLazyListState()
        val colors = LocalAppColors.current

        // imePadding on the outer Box lifts both the list and the save bar above the keyboard
        // while it is open.
        Box(
            Modifier
                .fillMaxSize()
                .imePadding(),
        ) {
            // The bottom padding leaves room at the foot of the list for the save bar, which is
            // drawn over the same Box at BottomCenter.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = dimensionResource(R.dimen.bottom_button_space))
                    .navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Created once and handed to SharePhotoSection, whose text field registers it so
                // that focusing the field can scroll the list to it.
                val textFieldBringIntoViewRequester = remember { BringIntoViewRequester() }

                // weight(1f) gives the list all the Column height left over, so it scrolls instead
                // of pushing the bottom padding away.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .then(
                            if (isWideLayout)
                                Modifier.widthIn(max = maxContentWidth)
                            else
                                Modifier.fillMaxWidth()
                        ),
                    state = listState
                ) {
                    // Once results show, the photo is the first list item, so it scrolls away with
                    // the results. Before that the image header above this list shows it.
                    if (uiState.showResults) {
                        item {
                            // Takes foodImageModel directly, so none of the size, crossfade or
                            // cache settings of the imageRequest built in
                            // FoodImageCaptureDisplayScreen apply here.
                            AsyncImage(
                                model = uiState.foodImageModel,
                                contentDescription = null,
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }

                    item {
                        Spacer(
                            Modifier.height(dimensionResource(R.dimen.spacing_large)),
                        )
                    }

                    // Items are matched by position: each row reports its index back on check or
                    // click.
                    itemsIndexed(uiState.foodItems) { index, foodItem ->
                        FoodItem(
                            foodItem.name,
                            foodItem.details,
                            null,
                            foodItem.quantity,
                            foodItem.isChecked,
                            { onUiEvent(FoodAction.OnItemChecked(index)) },
                            { onUiEvent(FoodAction.OnItemClicked(index)) },
                        )
                    }

                    // The whole share section is a single list item placed after the last food
                    // row, so it scrolls together with them.
                    item {
                        SharePhotoSection(
                            uiState,
                            onUiEvent,
                            textFieldBringIntoViewRequester,
                        )
                    }

                    item {
                        Spacer(
                            Modifier.height(dimensionResource(R.dimen.spacing_large)),
                        )
                    }
                }
            }

            // Colour and width are read here because dimensionResource is composable and cannot be
            // called inside the drawBehind lambda, which runs during drawing.
            val separatorColor = colors.separator
            val separatorWidth = dimensionResource(R.dimen.border_width)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(colors.background)
                    // Thin separator line along the top edge
                    .drawBehind {
                        // The line runs from x = 0 to the full width at y = 0, the top edge of the
                        // bar, with the border width converted to pixels.
                        val strokeWidth = separatorWidth.toPx()
                        drawLine(
                            color = separatorColor,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            strokeWidth = strokeWidth,
                        )
                    }
                    .navigationBarsPadding()
            ) {
                // Save button
                Box(
                    modifier = Modifier
                        .then(
                            if (isWideLayout)
                                Modifier.widthIn(max = maxContentWidth)
                            else
                                Modifier.fillMaxWidth()
                        )
                        .align(Alignment.Center)
                        .background(colors.background)
                        .padding(
                            start = dimensionResource(R.dimen.spacing_xlarge),
                            top = dimensionResource(R.dimen.spacing_large),
                            end = dimensionResource(R.dimen.spacing_xlarge),
                            bottom = dimensionResource(R.dimen.spacing_large),
                        )
                ) {
                    // Enabled only when at least one item is ticked and no save is running: three
                    // unticked items give false, and one ticked item with isSaving false gives
                    // true. The label colour follows the same flag.
                    val isSaveEnabled = uiState.foodItems.any { it.isChecked } && !uiState.isSaving
                    // The same interaction source goes to the Button and to expressivePressScale,
                    // so the scale effect follows this button's presses and stops when it is
                    // disabled.
                    val interactionSource = remember { MutableInteractionSource() }
                    Button(
                        onClick = { onUiEvent(FoodAction.SaveFood) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensionResource(R.dimen.button_height))
                            .align(Alignment.Center)
                            .expressivePressScale(interactionSource, isSaveEnabled),
                        enabled = isSaveEnabled,
                        interactionSource = interactionSource,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius)),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colors.primary,
                            contentColor = colors.onPrimary,
                        ),
                    ) {
                        AppText(
                            stringResource(R.string.save_food),
                            Modifier,
                            color = if (isSaveEnabled) colors.onPrimary else colors.textSecondary,
                            style = body1Style,
                        )
                    }
                }
            }

            // Drawn last in the Box, so the scrim lies over both the list and the save bar while
            // saving.
            if (uiState.isSaving) {
                DismissibleScrim()
            }
        }
    }

    /**
     * Hosts the whole screen: it starts event collection, picks the layout from orientation and
     * width, and shows the serving-size dialog when the state asks for it.
     */
    @Composable
    fun FoodImageCaptureDisplayScreen(
        onUiEvent: (FoodAction) -> Unit,
    ) {
        val lifecycle = LocalLifecycleOwner.current.lifecycle

        // Get the current Activity in Compose
        val activity = LocalContext.current as? Activity
        val view = LocalView.current

        // Keyed on Unit, so it starts once when this composable enters composition and is
        // cancelled when it leaves. The suspend call inside does not return while collection runs.
        LaunchedEffect(key1 = Unit) {
            setUpEffectCollector(lifecycle)
        }

        // The listener is tied to the current view; onDispose removes it when the composable
        // leaves or the view changes, so it never stays on an old ViewTreeObserver.
        DisposableEffect(view) {
            val listener = createGlobalLayoutListener(view)
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            onDispose {
                view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }

        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // The results show once the success animation ends. The loading view that plays it stays out of the build
        // and its art is a still placeholder, so that end comes as soon as the foods are recognised.
        LaunchedEffect(uiState.isSuccess) {
            // Runs when isSuccess changes and sends the event only when it has become true.
            if (uiState.isSuccess) onUiEvent(FoodAction.SuccessAnimationFinished)
        }
        val context = LocalContext.current
        // screenWidth is converted from pixels to dp, e.g. 1080px at density 2.625 gives about
        // 411dp.
        val imageWidthDp = with(LocalDensity.current) { uiState.screenWidth.toDp() }
        val density = LocalDensity.current
        // Screen height divided by width in dp, so for 2400 × 1080 pixels this is about 2.22; it
        // is inverted below to get the image ratio.
        val imageAspectRatio = with(density) { uiState.screenHeight.toDp() / uiState.screenWidth.toDp() }
        // The decode size is the screen width in pixels, with crossfade and memory caching turned
        // on; only the pre-results image uses this request.
        val imageRequest = ImageRequest.Builder(context)
            .data(uiState.foodImageModel)
            .size(uiState.screenWidth)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .build()

        val configuration = LocalConfiguration.current
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val screenWidthDp = configuration.screenWidthDp.dp
        // Wide only in landscape at 600dp or more: a landscape phone at 891dp is wide, and a 411dp
        // portrait phone is not.
        val isWideLayout = screenWidthDp >= mediumWidthDp && isLandscape
        val maxContentWidth = dimensionResource(R.dimen.results_max_width)

        // These host-activity views are changed during composition, so the FAB and summary view
        // are set again on every recomposition of this branch.
        if (uiState.showResults) {
            requireActivity().findViewById<View>(R.id.fab_add_food)?.setVisibleOrGone(true)
            activity?.findViewById<View>(R.id.ivCaptureFoodSummary)?.visibility = View.VISIBLE

            FoodDetailsScreen(uiState, onUiEvent, isWideLayout, maxContentWidth)
        } else {
            activity?.findViewById<View>(R.id.ivCaptureFoodSummary)?.visibility = View.GONE
            ConstraintLayout(
                modifier = Modifier.fillMaxSize(),
            ) {

                // Two references: the photo and the details box placed next to or under it.
                val (image, details) = createRefs()
                // Compact width is the smaller of screen and photo width, raised to at least
                // 320dp: a 411dp screen and 411dp photo give 411dp, and a 300dp screen gives
                // 320dp.
                val imageDisplayWidth = if (isWideLayout)
                    expandedWidthDp
                else
                    minOf(screenWidthDp, imageWidthDp).coerceAtLeast(compactWidthDp)
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .width(imageDisplayWidth)
                        .aspectRatio(
                            when {
                                isWideLayout -> compactAspectRatio.toFloat()
                                imageAspectRatio > 0f -> 1f / imageAspectRatio
                                else -> 1f
                            }
                        )
                        .constrainAs(image) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            if (!isWideLayout) {
                                end.linkTo(parent.end)
                            }
                        },
                )
                // fillToConstraints makes the details take all the space to the right of the image
                // (wide) or below it (compact), down to the bottom of the parent.
                Box(
                    modifier = Modifier
                        .constrainAs(details) {
                            if (isWideLayout) {
                                top.linkTo(parent.top)
                                start.linkTo(image.end)
                            } else {
                                top.linkTo(image.bottom)
                                start.linkTo(parent.start)
                            }
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        },
                ) {
                    FoodDetailsScreen(uiState, onUiEvent, isWideLayout, maxContentWidth)
                }
            }
        }

        // Serving Size Edit Dialog ViewModel
        val dialogState = uiState.servingSizeEditDialogState
        if (dialogState is FoodCaptureDisplayState.ServingSizeEditDialogState.Visible) {
            val foodItem = dialogState.foodItem
            // Keyed by the food's id, so each food gets its own dialog view model from the current
            // store owner, and reopening the dialog for the same food returns that same instance.
            val servingSizeEditDialogVM = viewModel<ServingSizeEditDialogViewModel>(
                key = "edit-screen-" + dialogState.foodItem.foodId
            )
            // Cancel and save go back up as FoodAction events, with save carrying the edited item;
            // the last callback is left empty.
            ServingSizeEditDialog(
                foodItem,
                servingSizeEditDialogVM,
                {
                    onUiEvent(FoodAction.EditServingSizeDialogCancelClicked)
                },
                {
                    onUiEvent(FoodAction.EditServingSizeDialogSaveClicked(it))
                },
                {},
            )
        }
    }

    /**
     * One food row with a checkbox and three lines of text. The caller in FoodDetailsScreen passes
     * details as the nutrition line, null for grams and the quantity as serving info.
     */
    @Composable
    fun FoodItem(
        foodItemName: String? = null,
        foodItemNutritionInfo: String? = null,
        foodItemGramInfo: String? = null,
        foodItemServingInfo: String? = null,
        isChecked: Boolean = true,
        onCheckedChange: () -> Unit,
        onItemClicked: () -> Unit
    ) {
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        // Holds a copy of foodItemNutritionInfo made by the effect below, so the second line is
        // empty until the effect first runs; null info becomes an empty string.
        var foodName by remember { mutableStateOf("") }
        val colors = LocalAppColors.current

        LaunchedEffect(foodItemNutritionInfo) {
            coroutineScope.launch {
                foodName = foodItemNutritionInfo.orEmpty()
            }
        }

        // padding comes after clickable in the chain, so the tap area and ripple cover the padded
        // row too.
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = colors.separator),
                ) {
                    onItemClicked.invoke()
                }.padding(
                    horizontal = dimensionResource(R.dimen.spacing_large),
                    vertical = dimensionResource(R.dimen.spacing_small),
                ),
        ) {
            val (checkbox, texts) = createRefs()
            // The checkbox reports only a toggle and no new value, so the ticked state changes
            // only when the view model flips it; a tap elsewhere on the row goes to onItemClicked.
            Checkbox(
                checked = isChecked,
                onCheckedChange = { onCheckedChange() },
                modifier = Modifier.constrainAs(checkbox) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            )
            // Linked from the checkbox's end to the parent's end with fillToConstraints, so the
            // texts use all the width left beside the checkbox.
            Column(
                modifier = Modifier.constrainAs(texts) {
                    start.linkTo(checkbox.end)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            ) {
                AppText(foodItemName.orEmpty(), Modifier, color = colors.textPrimary, style = body1Style)
                AppText(foodName, Modifier, color = colors.textSecondary, style = captionStyle)
                // Joins the gram and serving texts that are not null with a space; with both null
                // the line is an empty string.
                AppText(
                    listOfNotNull(foodItemGramInfo, foodItemServingInfo).joinToString(" "),
                    Modifier,
                    color = colors.textSecondary,
                    style = captionStyle,
                )
            }
        }
        Divider(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large)),
            thickness = dimensionResource(R.dimen.divider_thickness),
            color = colors.outline,
        )
    }

    /**
     * Share controls shown below the food list: a share switch depending on the privacy setting,
     * then a text field with a hint and a count of remaining characters.
     */
    @Composable
    fun SharePhotoSection(
        uiState: FoodCaptureDisplayState,
        onUiEvent: (FoodAction) -> Unit,
        textFieldBringIntoViewRequester: BringIntoViewRequester,
    ) {
        val colors = LocalAppColors.current
        Column(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.spacing_large),
                    top = dimensionResource(R.dimen.spacing_large),
                    end = dimensionResource(R.dimen.spacing_large),
                ),
        ) {
            val context = LocalContext.current
            // Share photo switch
            if (uiState.communityPrivacySetting != WeightSharing.None) {
                // BuddiesOnly picks the buddies label; any other setting that reaches here picks
                // the everyone label.
                val shareLabel = context.getString(
                    if (WeightSharing.BuddiesOnly == uiState.communityPrivacySetting)
                        R.string.share_photo_with_buddies
                    else
                        R.string.share_photo_with_everyone
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AppText(
                        shareLabel,
                        Modifier.weight(1f),
                        color = colors.textPrimary,
                        style = body2Style,
                    )
                    // The switch sends a toggle event with no value; its checked state is read
                    // back from uiState.
                    Switch(
                        uiState.sharePhotoSwitchChecked,
                        { onUiEvent(FoodAction.SharePhotoToCommunitySwitchChecked) },
                        colors.primary,
                        colors.surface,
                        colors.uncheckedThumb,
                        colors.uncheckedTrack,
                    )
                }
            }

            // Needed because bringIntoView is a suspend function and the focus callback is not a
            // coroutine.
            val coroutineScope = rememberCoroutineScope()
            Box(
                modifier = Modifier.padding(top = dimensionResource(R.dimen.spacing_small)),
            ) {
                val cornerRadius = dimensionResource(R.dimen.corner_radius)

                // Share photo text
                BasicTextField(
                    value = uiState.sharePhotoText,
                    onValueChange = { newText -> onUiEvent(FoodAction.SharePhotoTextChange(newText)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        // Keeps the TextField visible when IME opens
                        .bringIntoViewRequester(textFieldBringIntoViewRequester)
                        .height(dimensionResource(R.dimen.share_text_field_height))
                        .background(colors.inputBackground, RoundedCornerShape(cornerRadius))
                        .border(
                            dimensionResource(R.dimen.border_width),
                            colors.outline,
                            RoundedCornerShape(cornerRadius),
                        )
                        .padding(dimensionResource(R.dimen.spacing_small))
                        .onFocusChanged { focusState ->
                            onUiEvent(FoodAction.SharePhotoTextFieldFocusChange(focusState.isFocused))
                            // Scrolling happens only when focus is gained; losing focus is still
                            // reported to the view model but moves nothing.
                            if (focusState.isFocused) {
                                coroutineScope.launch {
                                    textFieldBringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    textStyle = body1Style.textStyle.copy(color = colors.onSurface),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done,
                    ),
                    maxLines = 4,
                    cursorBrush = SolidColor(colors.primary),
                )

                // The hint is drawn inside the same Box as the field, over its top-left corner,
                // while the state asks for it.
                if (uiState.showSharePhotoTextHint) {
                    AppText(
                        context.getString(R.string.share_photo_text_hint),
                        Modifier.padding(
                            start = dimensionResource(R.dimen.spacing_small),
                            top = dimensionResource(R.dimen.spacing_small),
                        ),
                        color = colors.textSecondary,
                        style = captionStyle,
                    )
                }

                // Character count
                AppText(
                    uiState.remainingCharacters.toString(),
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            end = dimensionResource(R.dimen.spacing_small),
                            bottom = dimensionResource(R.dimen.spacing_small),
                        ),
                    color = colors.textSecondary,
                    style = captionStyle,
                )
            }
        }
    }

    /**
     * The FAB is hidden before super.onViewCreated; FoodImageCaptureDisplayScreen shows it again
     * once results are showing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fab = requireActivity().findViewById<View>(R.id.fab_add_food)
        // hide fab if visible
        fab?.setVisibleOrGone(false)

        super.onViewCreated(view, savedInstanceState)
        // Added after super.onViewCreated with viewLifecycleOwner, so the callback goes away with
        // the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, backToScanCallback
        )
    }

}
