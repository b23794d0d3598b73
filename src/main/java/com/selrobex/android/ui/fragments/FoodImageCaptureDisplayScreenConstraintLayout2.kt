/*
 * Renders one pass of the capture-display screen inside a ConstraintLayout scope, and each section
 * reads FoodCaptureDisplayState through uiStateDelegate for itself. When a food image model
 * exists, it draws the image, a tinted box over it and two AnimatedContent boxes, both driven by
 * the same animationStage. A loading flag adds a stage animation and a cancel button, a success
 * flag adds a third animation, and a non-null errorState opens CustomErrorBottomSheet. Constraint
 * objects and event callbacks are kept across passes and rebuilt only when the dimensions,
 * references or onUiEvent they capture change. Every user action leaves through onUiEvent, and
 * onHelpersChanged is invoked when scope.g() returns a different value at the end of the pass than
 * at the start.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.animation.AnimatedContentKt
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.AspectRatioKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.x_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.b2_2
import androidx.compose.ui.graphics.i4_2
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil.compose.q_2
import coil.request.ImageRequest
import com.selrobex.android.AppColors
import com.selrobex.android.LocalAppColors
import com.selrobex.android.ui.composables.CustomErrorBottomSheet
import com.selrobex.android.viewmodel.FoodCaptureDisplayState
import kotlin.jvm.internal.Lambda
import q0.h_2
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Content of the ConstraintLayout that renders the food image capture display screen.
 */
class FoodImageCaptureDisplayScreenConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val shouldApplyTabletMaxWidth: Boolean,
    private val screenWidthDp: Float,
    private val tabletMaxWidth: Float,
    private val screenWidth: Float,
    private val fragment: FoodImageCaptureDisplayComposableFragment,
    private val screenRatio: Float,
    private val foodImageRequest: ImageRequest,
    private val screenChanged: Int,
    private val screenComposer: Composer,
    private val onUiEvent: Function1<*, Unit>,
    private val uiStateDelegate: State<FoodCaptureDisplayState>,
    private val context: Context
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The image, loading, success and error sections run in this fixed order on each pass. Each
     * one calls getUiState again instead of sharing one snapshot of the state.
     */
    override fun invoke(
        composer: Composer,
        changedFlags: Int
    ) {
        // The early exit needs two things: changedFlags and 0xb must equal 2, and composer.k()
        // must be true; composer.K() is then called. For example, changedFlags 2 gives 2 xor 2 = 0
        // and may exit. changedFlags 3 gives 3 xor 2 = 1, so the content is always emitted.
        if (((changedFlags and 0xb) xor 2) == 0 && composer.k()) {
            composer.K()
            return
        }

        // This value is captured before any section runs, so the check at the very end can detect
        // a difference produced during this pass.
        val currentHelpersHashCode = scope.g()
        scope.i()
        composer.W(-298919120)
        // All eight references come from one scope.m() result, and their names don't match what
        // they hold. errorTitle holds the first loading animation, errorText the second,
        // topGuideline the success animation, chainGroupRef the cancel button and imageBoxRef the
        // overlay box. Follow the scope.k calls to see which element uses which reference.
        val refs = scope.m()
        val iconGuideline = refs.a()
        val imageBoxRef = refs.b()
        val errorTitle = refs.c()
        val errorText = refs.d()
        val chainGroupRef = refs.e()
        val topGuideline = refs.f()
        val bottomBarrier = refs.g()
        val verticalCenterGuideline = refs.h()

        composer.W(-702377657)
        // The image, overlay, description and title are emitted only while foodImageModel is
        // non-null. When it is null, none of the four elements and none of their constraint
        // objects appear in this pass.
        if (FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).foodImageModel != null) {

            // Start margin for the image, and one of the two values that decide whether
            // ImageLayoutConstraints is rebuilt.
            val screenMarginStart = n1.g_2.a(Dimens.contentMargin, composer, 0)
            // The first matching case sets the start guide width: the tablet flag wins, then the
            // large-screen margin, then the content margin for narrow screens below the ratio
            // threshold, and otherwise zero. A screen that passes the large-screen test never
            // reaches the narrow test.
            val startGuideWidth = if (shouldApplyTabletMaxWidth) {
                composer.W(-298848534)
                composer.P()
                // The first argument is half of the width left over beyond tabletMaxWidth, and it
                // is paired with zero through wn.j_2.f. For example, screenWidthDp 1000 with
                // tabletMaxWidth 600 gives 200.
                wn.j_2.f(
                    u1.i_2.f(u1.i_2.m(u1.i_2.m(screenWidthDp - tabletMaxWidth) / 2)),
                    u1.i_2.f(u1.i_2.m(0f))
                ).s()
            } else if (u1.i_2.l(screenWidth, FoodImageCaptureDisplayComposableFragment.getLargeScreenMinWidth(fragment)) >= 0) {
                composer.W(-298623071)
                val largeMargin = n1.g_2.a(Dimens.largeScreenMargin, composer, 0)
                composer.P()
                largeMargin
            } else if (u1.i_2.l(screenWidth, FoodImageCaptureDisplayComposableFragment.getNarrowScreenMaxWidth(fragment)) < 0
                && !(screenRatio >= FoodImageCaptureDisplayComposableFragment.getScreenRatioThreshold(fragment))
            ) {
                // Both conditions must hold. A screenRatio exactly equal to
                // getScreenRatioThreshold fails the negated >= test, so such a narrow screen falls
                // through to the zero width.
                composer.W(-298384092)
                val narrowMargin = n1.g_2.a(Dimens.contentMargin, composer, 0)
                composer.P()
                narrowMargin
            } else {
                composer.W(-298443178)
                composer.P()
                // Reached when neither u1.i_2.l test above selects a margin. This includes a
                // narrow width whose screenRatio meets the threshold.
                u1.i_2.m(0f)
            }
            val loadedImageSize = androidx.compose.ui.layout.g_2.a.e()
            val imageBaseModifier = i4_2.a(Modifier, FoodImageCaptureDisplayComposableFragment.BlurGraphicsLayer)
            composer.W(-702332707)
            // The two checks are joined with or rather than ||, so composer.b runs for both values
            // on every pass. If neither check is true and the slot is not Composer.Empty, the
            // object from the earlier pass is reused. The same pattern guards every constraint
            // object below.
            val imageConstraintsChanged = composer.b(startGuideWidth) or composer.b(screenMarginStart)
            var imageConstraints = composer.B()
            if (imageConstraintsChanged || imageConstraints === Composer.Empty) {
                imageConstraints = FoodImageCaptureDisplayComposableFragment.ImageLayoutConstraints(startGuideWidth, screenMarginStart)
                composer.s(imageConstraints)
            }
            composer.P()
            // The image is attached to the iconGuideline reference with the kept constraints, and
            // 1.0f is then passed to AspectRatioKt.b.
            val imageModifier = AspectRatioKt.b(
                scope.k(
                    imageBaseModifier,
                    iconGuideline,
                    imageConstraints as FoodImageCaptureDisplayComposableFragment.ImageLayoutConstraints
                ),
                1.0f, false, 2, null
            )
            // foodImageRequest comes in through the constructor, so changing which image is loaded
            // means changing what the caller passes in.
            q_2.b(
                foodImageRequest, "Food image", imageModifier, null, null, null, loadedImageSize, 0.0f, null, 0, false,
                null, composer, 1572920, 0, 4024
            )

            // The overlay modifier starts from a plain Modifier, not from imageModifier, so its
            // bounds come only from its own constraints.
            val darkScrimScale = SizeKt.d(SizeKt.h(Modifier, 0.0f, 1, null), 0.0f, 1, null)
            composer.W(-702308084)
            // Keyed on startGuideWidth and on iconGuideline, the reference the image uses. The
            // overlay is therefore placed relative to the image element and rebuilt when either
            // value changes.
            val scrimConstraintsChanged = composer.b(startGuideWidth) or composer.U(iconGuideline)
            var scrimConstraints = composer.B()
            if (scrimConstraintsChanged || scrimConstraints === Composer.Empty) {
                scrimConstraints = FoodImageCaptureDisplayComposableFragment.ImageBindingConstraints(startGuideWidth, iconGuideline)
                composer.s(scrimConstraints)
            }
            composer.P()
            // An empty box attached to imageBoxRef, whose background color is built by b2_2.m with
            // 0.2f as one argument.
            BoxKt.a(
                BackgroundKt.d(
                    scope.k(
                        darkScrimScale,
                        imageBoxRef,
                        scrimConstraints as FoodImageCaptureDisplayComposableFragment.ImageBindingConstraints
                    ),
                    b2_2.m(b2_2.b.a(), 0.2f, 0.0f, 0.0f, 0.0f, 14, null),
                    null, 2, null
                ),
                composer, 0
            )

            val descriptionEndMargin = n1.g_2.a(Dimens.contentMargin, composer, 0)
            // wideScreenSpacing is picked only when u1.i_2.l returns a strictly positive result. A
            // result of zero falls to standardSpacing, just as a negative one does.
            val fixedCaptionMinHeight = if (u1.i_2.l(screenWidth, FoodImageCaptureDisplayComposableFragment.getWideScreenMinWidth(fragment)) > 0) {
                composer.W(-295985653)
                val wideSpacing = n1.g_2.a(Dimens.wideScreenSpacing, composer, 0)
                composer.P()
                wideSpacing
            } else {
                composer.W(-295885306)
                val standardSpacing = n1.g_2.a(Dimens.standardSpacing, composer, 0)
                composer.P()
                standardSpacing
            }

            // Read once and passed to both AnimatedContent calls, so the description and the title
            // switch on the same stage value within a pass.
            val animationStage = FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).animationStage

            composer.W(-702273887)
            // Rebuilt when the iconGuideline reference or either spacing changes. Despite the
            // captionEndGuideline name, the result is the constraint set for the description box.
            val captionConstraintsChanged = composer.U(iconGuideline) or composer.b(fixedCaptionMinHeight) or
                composer.b(descriptionEndMargin)
            var captionEndGuideline = composer.B()
            if (captionConstraintsChanged || captionEndGuideline === Composer.Empty) {
                captionEndGuideline = FoodImageCaptureDisplayComposableFragment.CaptionConstraints(
                    iconGuideline,
                    fixedCaptionMinHeight,
                    descriptionEndMargin
                )
                composer.s(captionEndGuideline)
            }
            composer.P()
            // The description box is bound to bottomBarrier, and the title's constraints take that
            // same reference as an anchor, which links the two.
            val descriptionModifier = scope.k(
                Modifier,
                bottomBarrier,
                captionEndGuideline as FoodImageCaptureDisplayComposableFragment.CaptionConstraints
            )

            // Box with the animated description
            val boxAlignment = androidx.compose.ui.c_2.a
            // The Box is emitted step by step rather than through one call. Updater.c writes the
            // measure policy from boxAlignment.o() and the locals from composer.q(), then the key
            // hash is written, and the modifier comes last. The key hash is rewritten only when
            // descriptionUpdater.g() is true or the stored value differs from descriptionKeyHash.
            val descriptionMeasurePolicy = BoxKt.h(boxAlignment.o(), false)
            val descriptionKeyHash = androidx.compose.runtime.g_2.a(composer, 0)
            val descriptionLocalMap = composer.q()
            val descriptionBoxModifier = ComposedModifierKt.e(composer, descriptionModifier)
            val uiNodeCompanion = ComposeUiNode.Companion
            val descriptionNodeFactory = uiNodeCompanion.a()
            if (composer.l() == null) {
                androidx.compose.runtime.g_2.c()
            }
            // composer.G() here stays paired with composer.u() after the AnimatedContent call, and
            // the animated content is emitted between the two.
            composer.G()
            if (composer.g()) {
                composer.h(descriptionNodeFactory)
            } else {
                composer.r()
            }
            val descriptionUpdater = Updater.a(composer)
            Updater.c(descriptionUpdater, descriptionMeasurePolicy, uiNodeCompanion.e())
            Updater.c(descriptionUpdater, descriptionLocalMap, uiNodeCompanion.g())
            val setDescriptionKeyHash = uiNodeCompanion.b()
            if (descriptionUpdater.g() || descriptionUpdater.B() != descriptionKeyHash) {
                descriptionUpdater.s(descriptionKeyHash)
                descriptionUpdater.L(descriptionKeyHash, setDescriptionKeyHash)
            }
            Updater.c(descriptionUpdater, descriptionBoxModifier, uiNodeCompanion.f())
            // Animates on animationStage with DescriptionTransitionSpec, and the body comes from
            // AnimatedBodyTextContent built with context. The "DescriptionAnimation" label tells
            // this transition apart from the title's.
            AnimatedContentKt.b(
                animationStage, null, FoodImageCaptureDisplayComposableFragment.DescriptionTransitionSpec, null,
                "DescriptionAnimation", null,
                androidx.compose.runtime.internal.b_2.e(
                    -1837633574, true,
                    FoodImageCaptureDisplayComposableFragment.AnimatedBodyTextContent(context), composer, 54
                ),
                composer, 1597824, 42
            )
            composer.u()

            // The gap between the description and the title. A change in it, in startGuideWidth or
            // in bottomBarrier rebuilds AnchoredBodyTextConstraints.
            val descriptionBottomGap = n1.g_2.a(Dimens.titleSpacing, composer, 0)
            composer.W(-702224313)
            val titleConstraintsChanged = composer.b(startGuideWidth) or composer.U(bottomBarrier) or
                composer.b(descriptionBottomGap)
            var anchoredBodyTextConstraints = composer.B()
            if (titleConstraintsChanged || anchoredBodyTextConstraints === Composer.Empty) {
                anchoredBodyTextConstraints = FoodImageCaptureDisplayComposableFragment.AnchoredBodyTextConstraints(
                    startGuideWidth,
                    bottomBarrier,
                    descriptionBottomGap
                )
                composer.s(anchoredBodyTextConstraints)
            }
            composer.P()
            // The title is bound to verticalCenterGuideline, which the loading and success images
            // also use as an anchor in their constraints.
            val titleModifier = scope.k(
                Modifier,
                verticalCenterGuideline,
                anchoredBodyTextConstraints as FoodImageCaptureDisplayComposableFragment.AnchoredBodyTextConstraints
            )

            // Box with the animated title
            val titleMeasurePolicy = BoxKt.h(boxAlignment.o(), false)
            // This repeats the description's hand-built Box sequence, with its own node factory
            // and updater. Keep the two sequences in step when changing either one.
            val titleKeyHash = androidx.compose.runtime.g_2.a(composer, 0)
            val titleLocalMap = composer.q()
            val titleBoxModifier = ComposedModifierKt.e(composer, titleModifier)
            val titleNodeFactory = uiNodeCompanion.a()
            if (composer.l() == null) {
                androidx.compose.runtime.g_2.c()
            }
            composer.G()
            if (composer.g()) {
                composer.h(titleNodeFactory)
            } else {
                composer.r()
            }
            val titleUpdater = Updater.a(composer)
            Updater.c(titleUpdater, titleMeasurePolicy, uiNodeCompanion.e())
            Updater.c(titleUpdater, titleLocalMap, uiNodeCompanion.g())
            val setTitleKeyHash = uiNodeCompanion.b()
            if (titleUpdater.g() || titleUpdater.B() != titleKeyHash) {
                titleUpdater.s(titleKeyHash)
                titleUpdater.L(titleKeyHash, setTitleKeyHash)
            }
            Updater.c(titleUpdater, titleBoxModifier, uiNodeCompanion.f())
            // Uses TitleTransitionSpec and StageTitleContent on the same animationStage, so any
            // stage change animates the title and the description together.
            AnimatedContentKt.b(
                animationStage, null, FoodImageCaptureDisplayComposableFragment.TitleTransitionSpec, null,
                "TitleAnimation", null,
                androidx.compose.runtime.internal.b_2.e(
                    1038009691, true,
                    FoodImageCaptureDisplayComposableFragment.StageTitleContent(context), composer, 54
                ),
                composer, 1597824, 42
            )
            composer.u()
        }
        // Matches the composer.W made just before the foodImageModel check, and runs whether or
        // not that branch was taken.
        composer.P()

        // Computed outside every branch because the loading and success sections both key their
        // constraints on these two values.
        val captionStartMargin = n1.g_2.a(Dimens.contentMargin, composer, 0)
        val captionTopGap = n1.g_2.a(Dimens.standardSpacing, composer, 0)

        composer.W(-702166527)
        // Loading and success sit in separate if blocks. If isLoading and isSuccess are both true,
        // the stage animation, the cancel button and the success animation all appear in one pass.
        if (FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).isLoading) {
            // Only STAGE_ONE and STAGE_TWO are handled. Any other loadingStage that reaches here
            // throws NoWhenBranchMatchedException, so loading must always carry one of these two.
            when (FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).loadingStage) {
                FoodCaptureDisplayState.LoadingStage.STAGE_ONE -> {
                    composer.W(-292295227)
                    composer.W(-702162782)
                    // Keyed on both references and both spacings. The same four values feed
                    // TwoAnchorConstraint and SuccessImageConstraints below.
                    val stageOneConstraintsChanged = composer.U(iconGuideline) or composer.b(captionStartMargin) or
                        composer.U(verticalCenterGuideline) or composer.b(captionTopGap)
                    var stageOneConstraints = composer.B()
                    if (stageOneConstraintsChanged || stageOneConstraints === Composer.Empty) {
                        stageOneConstraints = FoodImageCaptureDisplayComposableFragment.ImageEdgesConstraints(
                            iconGuideline,
                            captionStartMargin,
                            verticalCenterGuideline,
                            captionTopGap
                        )
                        composer.s(stageOneConstraints)
                    }
                    composer.P()
                    val stageOneModifier = scope.k(
                        Modifier,
                        errorTitle,
                        stageOneConstraints as FoodImageCaptureDisplayComposableFragment.ImageEdgesConstraints
                    )
                    // The request is built again on every pass, unlike the constraint objects, and
                    // it loads the imageResId of ANIMATION_ONE.
                    val stageOneRequest = ImageRequest.Builder(composer.o(AndroidCompositionLocals_androidKt.g()))
                        .d(FoodCaptureDisplayState.AnimationStage.ANIMATION_ONE.imageResId)
                        .e(coil.decode.q_2.b_2(false, 1, null))
                        .a()
                    composer.W(-702133355)
                    // The listener is rebuilt when (screenChanged and 6) is 4, or when
                    // (screenChanged and 0xe) xor 6 exceeds 4 and screenComposer.U(onUiEvent) is
                    // true. For example, screenChanged 4 rebuilds outright. 2 gives 2 xor 6 = 4
                    // and reuses the listener. 0 gives 6 and leaves the decision to
                    // screenComposer.U.
                    val onUiEventChanged = ((screenChanged and 0xe) xor 6) > 4 && screenComposer.U(onUiEvent) ||
                        (screenChanged and 6) == 4
                    var stageOneListener = composer.B()
                    if (onUiEventChanged || stageOneListener === Composer.Empty) {
                        // Only STAGE_ONE attaches a listener, ImageLoadSuccessListener over
                        // onUiEvent.
                        stageOneListener = FoodImageCaptureDisplayComposableFragment.ImageLoadSuccessListener(onUiEvent)
                        composer.s(stageOneListener)
                    }
                    composer.P()
                    q_2.a(
                        stageOneRequest, "GIF Image", stageOneModifier, null, null, null, null,
                        stageOneListener as FoodImageCaptureDisplayComposableFragment.ImageLoadSuccessListener,
                        null, null, null, 0.0f, null, 0, false, null, composer, 56, 0, 65400
                    )
                    composer.P()
                }
                FoodCaptureDisplayState.LoadingStage.STAGE_TWO -> {
                    composer.W(-290427942)
                    composer.W(-702100094)
                    val stageTwoConstraintsChanged = composer.U(iconGuideline) or composer.b(captionStartMargin) or
                        composer.U(verticalCenterGuideline) or composer.b(captionTopGap)
                    var stageTwoConstraints = composer.B()
                    if (stageTwoConstraintsChanged || stageTwoConstraints === Composer.Empty) {
                        // STAGE_TWO binds its animation to errorText through TwoAnchorConstraint,
                        // built from the same four keys as stage one.
                        stageTwoConstraints = FoodImageCaptureDisplayComposableFragment.TwoAnchorConstraint(
                            iconGuideline,
                            captionStartMargin,
                            verticalCenterGuideline,
                            captionTopGap
                        )
                        composer.s(stageTwoConstraints)
                    }
                    composer.P()
                    val stageTwoModifier = scope.k(
                        Modifier,
                        errorText,
                        stageTwoConstraints as FoodImageCaptureDisplayComposableFragment.TwoAnchorConstraint
                    )
                    // Uses q_2.b, the same call as the food image, with ANIMATION_TWO and no
                    // listener object, so this stage's image holds no reference to onUiEvent.
                    q_2.b(
                        ImageRequest.Builder(composer.o(AndroidCompositionLocals_androidKt.g()))
                            .d(FoodCaptureDisplayState.AnimationStage.ANIMATION_TWO.imageResId)
                            .e(coil.decode.q_2.b_2(false, 1, null))
                            .a(),
                        "GIF Image", stageTwoModifier, null, null, null, null, 0.0f, null, 0, false, null, composer,
                        56, 0, 4088
                    )
                    composer.P()
                }
                else -> {
                    composer.W(-702167561)
                    composer.P()
                    throw NoWhenBranchMatchedException()
                }
            }

            // The cancel button's anchor comes from ConstraintLayoutBaseScope.d over iconGuideline
            // alone. It is recomputed each pass, and ChainAnchorConstraint is rebuilt whenever
            // composer.U(cancelBarrierReferences) returns true.
            val cancelBarrierReferences = ConstraintLayoutBaseScope.d(scope, arrayOf(iconGuideline), 0.0f, 2, null)
            val insetsModifier = WindowInsetsPadding_androidKt.b(Modifier)
            // buttonPadding is layered onto the modifier from WindowInsetsPadding_androidKt.b, and
            // scope.k then wraps both with the constraints.
            val paddedButtonModifier = PaddingKt.i(insetsModifier, n1.g_2.a(Dimens.buttonPadding, composer, 0))
            composer.W(-702057859)
            val barrierChanged = composer.U(cancelBarrierReferences)
            var buttonConstraints = composer.B()
            if (barrierChanged || buttonConstraints === Composer.Empty) {
                buttonConstraints = FoodImageCaptureDisplayComposableFragment.ChainAnchorConstraint(cancelBarrierReferences)
                composer.s(buttonConstraints)
            }
            composer.P()
            val cancelButtonModifier = scope.k(
                paddedButtonModifier,
                chainGroupRef,
                buttonConstraints as FoodImageCaptureDisplayComposableFragment.ChainAnchorConstraint
            )

            // The container and content colors come from LocalAppColors, read twice through
            // composer.o. The two remaining color arguments are 0L.
            val cancelButtonColors = x_2.a.b(
                (composer.o(LocalAppColors) as AppColors).buttonContainerColor,
                (composer.o(LocalAppColors) as AppColors).buttonContentColor,
                0L, 0L, composer, x_2.o shl 12, 12
            )
            // The corner shape comes from buttonCornerRadius. buttonPadding serves both as the
            // outer padding above and as the content padding here.
            val cancelButtonShape = h_2.e(n1.g_2.a(Dimens.buttonCornerRadius, composer, 0))
            val cancelButtonPadding = PaddingKt.a(n1.g_2.a(Dimens.buttonPadding, composer, 0))
            composer.W(-702044579)
            val onClickChanged = ((screenChanged and 0xe) xor 6) > 4 && screenComposer.U(onUiEvent) ||
                (screenChanged and 6) == 4
            var onCancelClick = composer.B()
            if (onClickChanged || onCancelClick === Composer.Empty) {
                // The click handler wraps onUiEvent in ClickCallbackWrapper and follows the same
                // screenChanged rebuild rule as the image listeners.
                onCancelClick = FoodImageCaptureDisplayComposableFragment.ClickCallbackWrapper(onUiEvent)
                composer.s(onCancelClick)
            }
            composer.P()

            // The label comes from CancelButtonContent(context). The button is emitted only inside
            // the isLoading branch.
            ButtonKt.a(
                onCancelClick as FoodImageCaptureDisplayComposableFragment.ClickCallbackWrapper,
                cancelButtonModifier, false, cancelButtonShape, cancelButtonColors, null, null, cancelButtonPadding, null,
                androidx.compose.runtime.internal.b_2.e(
                    1087840977, true,
                    FoodImageCaptureDisplayComposableFragment.CancelButtonContent(context), composer, 54
                ),
                composer, 805306368, 356
            )
        }
        composer.P()

        composer.W(-701990458)
        // The success animation is bound to topGuideline, loads ANIMATION_THREE and is given
        // NotifyCapturedCallback over onUiEvent.
        if (FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).isSuccess) {
            composer.W(-701987574)
            val successConstraintsChanged = composer.U(iconGuideline) or composer.b(captionStartMargin) or
                composer.U(verticalCenterGuideline) or composer.b(captionTopGap)
            var successConstraints = composer.B()
            if (successConstraintsChanged || successConstraints === Composer.Empty) {
                successConstraints = FoodImageCaptureDisplayComposableFragment.SuccessImageConstraints(
                    iconGuideline,
                    captionStartMargin,
                    verticalCenterGuideline,
                    captionTopGap
                )
                composer.s(successConstraints)
            }
            composer.P()
            val successModifier = scope.k(
                Modifier,
                topGuideline,
                successConstraints as FoodImageCaptureDisplayComposableFragment.SuccessImageConstraints
            )
            // Like the stage requests, this ImageRequest is built again on each pass. Only the
            // listener and the constraints are kept.
            val successRequest = ImageRequest.Builder(composer.o(AndroidCompositionLocals_androidKt.g()))
                .d(FoodCaptureDisplayState.AnimationStage.ANIMATION_THREE.imageResId)
                .e(coil.decode.q_2.b_2(false, 1, null))
                .a()
            composer.W(-701961451)
            val onUiEventChanged = ((screenChanged and 0xe) xor 6) > 4 && screenComposer.U(onUiEvent) ||
                (screenChanged and 6) == 4
            var successListener = composer.B()
            if (onUiEventChanged || successListener === Composer.Empty) {
                successListener = FoodImageCaptureDisplayComposableFragment.NotifyCapturedCallback(onUiEvent)
                composer.s(successListener)
            }
            composer.P()
            q_2.a(
                successRequest, "GIF Image", successModifier, null, null, null, null,
                successListener as FoodImageCaptureDisplayComposableFragment.NotifyCapturedCallback,
                null, null, null, 0.0f, null, 0, false, null, composer, 56, 0, 65400
            )
        }
        composer.P()

        composer.W(-701937990)
        // Each read here calls getUiState again. getString resolves messageRes and titleRes
        // against the constructor's context, not against the fragment's.
        if (FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).errorState != null) {
            val errorMessage = FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).errorState
                ?.let { context.getString(it.messageRes) } ?: ""
            val title = FoodImageCaptureDisplayComposableFragment.getUiState(uiStateDelegate).errorState
                ?.let { context.getString(it.titleRes) } ?: ""

            composer.W(-701927015)
            // The flag is kept with no change keys. It is created as true only when the slot is
            // Composer.Empty, and after that it is reused.
            var rememberedSheetState = composer.B()
            if (rememberedSheetState === Composer.Empty) {
                rememberedSheetState = mutableStateOf(true)
                composer.s(rememberedSheetState)
            }
            @Suppress("UNCHECKED_CAST")
            val showCustomErrorBottomSheet = rememberedSheetState as MutableState<Boolean>
            composer.P()

            // The same MutableState tested here is handed to both callbacks built from fragment,
            // so any write they make to it decides this test on later passes.
            if (FoodImageCaptureDisplayComposableFragment.isErrorSheetVisible(showCustomErrorBottomSheet)) {
                // requireContext throws IllegalStateException if the fragment has no context. The
                // sheet receives this context, while the strings above use the constructor's.
                val sheetContext = fragment.requireContext()
                val iconResId = DrawableIds.errorIcon
                val retakeButtonText = n1.j_2.a(StringIds.errorPrimaryAction, composer, 0)
                val cancelButtonText = n1.j_2.a(StringIds.errorSecondaryAction, composer, 0)
                composer.W(-701907304)
                // The retake and cancel callbacks are reused under the same screenChanged rule as
                // the other onUiEvent wrappers.
                val retakeChanged = ((screenChanged and 0xe) xor 6) > 4 && screenComposer.U(onUiEvent) ||
                    (screenChanged and 6) == 4
                var onRetakeClick = composer.B()
                if (retakeChanged || onRetakeClick === Composer.Empty) {
                    onRetakeClick = FoodImageCaptureDisplayComposableFragment.NotifyRetakeCallback(onUiEvent)
                    composer.s(onRetakeClick)
                }
                composer.P()
                composer.W(-701901649)
                val cancelChanged = ((screenChanged and 0xe) xor 6) > 4 && screenComposer.U(onUiEvent) ||
                    (screenChanged and 6) == 4
                var onCancelClick = composer.B()
                if (cancelChanged || onCancelClick === Composer.Empty) {
                    onCancelClick = FoodImageCaptureDisplayComposableFragment.NotifyCancelCallback(onUiEvent)
                    composer.s(onCancelClick)
                }
                composer.P()
                // HideAndFinishCallback and FinishAfterHideCallback are created again on every
                // pass. Unlike the retake and cancel callbacks, they are not kept.
                CustomErrorBottomSheet(
                    sheetContext,
                    title,
                    errorMessage,
                    iconResId,
                    retakeButtonText,
                    cancelButtonText,
                    onRetakeClick as FoodImageCaptureDisplayComposableFragment.NotifyRetakeCallback,
                    onCancelClick as FoodImageCaptureDisplayComposableFragment.NotifyCancelCallback,
                    FoodImageCaptureDisplayComposableFragment.HideAndFinishCallback(fragment, showCustomErrorBottomSheet),
                    FoodImageCaptureDisplayComposableFragment.FinishAfterHideCallback(fragment, showCustomErrorBottomSheet),
                    composer,
                    8
                )
            }
        }
        // The first call closes the error section. The second matches the composer.W made right
        // after scope.i(), before the references were read.
        composer.P()
        composer.P()

        // Let the layout know when its helpers were added or removed
        if (scope.g() != currentHelpersHashCode) {
            onHelpersChanged.invoke()
        }
    }
}
