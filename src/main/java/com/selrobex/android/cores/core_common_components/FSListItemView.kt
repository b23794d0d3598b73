/*
 * Builds a rounded list row by inflating its binding, reading the styled XML attributes into
 * fields, and then pushing those fields into the child views through the same public setters that
 * callers use later. The init order matters. The variant's text appearance is applied before the
 * title color so the appearance cannot override that color. Drawables are set before their types,
 * so the type decides the final icon visibility. Swipe wiring is first done with no-op callbacks,
 * and configureSwipe rewires it later using the shared swipeEnabled field.
 */
package com.selrobex.android.cores.core_common_components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.core.widget.TextViewCompat
import com.selrobex.android.R
import databinding.ListItemBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone as setVisible
import com.selrobex.android.ui.customviews.RoundedCornerConstraintLayout

class FSListItemView(context: Context, attrs: AttributeSet) : RoundedCornerConstraintLayout(context, attrs) {

    private var binding: ListItemBinding? = null

    /**
     * -1 means no prefix control: setPrefixIconVisibility hides the radio button, check box, icon
     * and spacer for any value other than 0, 2 or 3.
     */
    private var prefixDrawableType = -1
    private var prefixDrawable: Drawable? = null
    /**
     * Int.MIN_VALUE marks "no tint": setPrefixDrawableTint returns early on it, so any color whose
     * int equals it is ignored the same way.
     */
    private var prefixTintColor = Int.MIN_VALUE

    private var suffixDrawableType = -1
    private var suffixDrawable: Drawable? = null
    private var suffixTintColor = Int.MIN_VALUE

    private var titleText: String = ""
    private var descriptionText: String = ""
    private var displayValueText: String = ""

    private var surfaceBackground: Drawable? = null

    private var titleTextColor = Int.MIN_VALUE

    private var swipeEnabled = false

    /**
     * Held as an ordinal; setListVariant maps it back through ListVariant.fromOrdinal.
     */
    private var listVariant: Int = ListVariant.Default.ordinal

    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, _ -> }

    init {
        // Attached to this layout on inflate; binding is assigned only here, so later null checks
        // only satisfy the nullable type.
        binding = ListItemBinding.inflate(LayoutInflater.from(context), this, true)
        readAttributes(context, attrs)
        applyInitialStyles()
        applyTexts()
        applyDrawables()
        // Types run after drawables so type-based visibility wins; e.g. a prefixDrawable with
        // prefixDrawableType -1 ends up with the icon hidden.
        applySuffixType()
        applyPrefixType()
        // Gives the row its drag lock and surface click listener even if configureSwipe is never
        // called.
        setupSwipeListeners(::ignoreOpenChange, ::ignoreSurfaceClick, ::ignoreBelowClick)
    }

    private fun ignoreOpenChange(isOpen: Boolean) {}
    private fun ignoreSurfaceClick() {}
    private fun ignoreBelowClick() {}

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        // Recycled in finally so the TypedArray is released even if a read throws.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FSListItemView, 0, 0)
        try {
            swipeEnabled = a.getBoolean(R.styleable.FSListItemView_swipeEnabled, false)
            surfaceBackground = a.getDrawable(R.styleable.FSListItemView_surfaceBackground)
            listVariant = a.getInt(R.styleable.FSListItemView_listVariant, ListVariant.Default.ordinal)
            prefixDrawableType = a.getInt(R.styleable.FSListItemView_prefixDrawableType, -1)
            prefixDrawable = a.getDrawable(R.styleable.FSListItemView_prefixDrawable)
            prefixTintColor = a.getColor(R.styleable.FSListItemView_prefixTintColor, Int.MIN_VALUE)
            suffixDrawableType = a.getInt(R.styleable.FSListItemView_suffixDrawableType, -1)
            suffixDrawable = a.getDrawable(R.styleable.FSListItemView_suffixDrawable)
            suffixTintColor = a.getColor(R.styleable.FSListItemView_suffixTintColor, Int.MIN_VALUE)
            titleText = a.getString(R.styleable.FSListItemView_titleText).orEmpty()
            descriptionText = a.getString(R.styleable.FSListItemView_descriptionText).orEmpty()
            displayValueText = a.getString(R.styleable.FSListItemView_displayValueText).orEmpty()
            // Applied after the variant's text appearance in applyInitialStyles. Int.MIN_VALUE,
            // the default, leaves the color unchanged.
            titleTextColor = a.getColor(R.styleable.FSListItemView_titleTextColor, Int.MIN_VALUE)
        } finally {
            a.recycle()
        }
    }

    private fun applyInitialStyles() {
        setListVariant(listVariant)
        setTitleTextColor(titleTextColor)
        // Only the title depends on the variant; description and display value always get these
        // fixed appearances.
        binding?.descriptionText?.let { TextViewCompat.setTextAppearance(it, R.style.FSListItemDescriptionText) }
        binding?.displayValueText?.let { TextViewCompat.setTextAppearance(it, R.style.FSListItemDisplayValueText) }
        setSurfaceBackgroundDrawable(surfaceBackground)
    }

    private fun applyTexts() {
        setTitleText(titleText)
        setDescriptionText(descriptionText)
        setDisplayValueText(displayValueText)
    }

    private fun applyDrawables() {
        setPrefixDrawable(prefixDrawable, prefixTintColor)
        setSuffixDrawable(suffixDrawable, suffixTintColor)
    }

    private fun applySuffixType() {
        setSuffixDrawableType(suffixDrawableType)
    }

    private fun applyPrefixType() {
        setPrefixDrawableType(prefixDrawableType)
    }

    private fun setupSwipeListeners(
        onOpened: (Boolean) -> Unit,
        onSurfaceLayerClicked: () -> Unit,
        onBelowLayerClicked: () -> Unit
    ) {
        // Set on every call as the inverse of the flag, so turning swipe off through
        // configureSwipe locks dragging again.
        binding?.swipeRevealLayout?.setLockDrag(!swipeEnabled)
        // Only an enabled swipe installs the swipe and below-layer listeners; a later disable
        // leaves earlier ones attached but the drag lock blocks swiping.
        if (swipeEnabled) {
            binding?.swipeRevealLayout?.setSwipeListener(object : FSSwipeRevealLayout.SimpleSwipeListener() {
                override fun onSwipeStateChanged(item: FSSwipeRevealLayout?) {
                    // A null item is reported as closed.
                    onOpened(item?.isOpened() ?: false)
                    super.onSwipeStateChanged(item)
                }
            })

            binding?.belowLayer?.setOnClickListener { view ->
                binding?.swipeRevealLayout?.setHalfOpen(false)
                binding?.swipeRevealLayout?.open(true)
                onBelowLayerClicked.invoke()
            }
        }

        // Installed whether or not swipe is enabled, replacing any earlier surface listener.
        binding?.surfaceLayer?.setOnClickListener {
            onSurfaceLayerClicked.invoke()
        }
    }

    private fun setPrefixDrawableTint(color: Int) {
        if (color == Int.MIN_VALUE) return

        // SRC_IN keeps the icon's shape from its alpha and replaces its colors with the tint.
        binding?.prefixIcon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun setSuffixDrawableTint(color: Int) {
        if (color == Int.MIN_VALUE) return

        binding?.suffixIcon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    // Prefix types: 3 radio button, 2 check box, 0 icon
    private fun setPrefixIconVisibility(type: Int) {
        val binding = binding ?: return

        val showRadioButton = type == 3
        val showCheckBox = type == 2
        val showIcon = type == 0
        binding.prefixRadioButton.setVisible(showRadioButton)
        binding.prefixCheckBox.setVisible(showCheckBox)
        binding.prefixIcon.setVisible(showIcon)
        // The spacer shows when any prefix control does; e.g. type 2 shows the check box and
        // spacer, type 1 shows nothing.
        binding.prefixSpace.setVisible(showRadioButton || showCheckBox || showIcon)
    }

    // Suffix types: 1 switch, 0 icon
    private fun setSuffixIconVisibility(type: Int) {
        val showSwitch = type == 1
        val showIcon = type == 0
        binding?.suffixSwitch?.setVisible(showSwitch)
        binding?.suffixIcon?.setVisible(showIcon)
        // Type 1 shows the switch and spacer, type 0 the icon and spacer; any other value hides
        // all three.
        binding?.suffixSpace?.setVisible(showSwitch || showIcon)
    }

    private fun hasSuffixSwitchType(): Boolean {
        // Reads the stored field, so the switch setters do nothing until setSuffixDrawableType(1)
        // has run.
        return 1 == suffixDrawableType
    }

    // SWIPE
    fun configureSwipe(
        swipeEnabled: Boolean,
        onOpened: (Boolean) -> Unit,
        onSurfaceLayerClicked: () -> Unit,
        onBelowLayerClicked: () -> Unit,
    ) {
        this.swipeEnabled = swipeEnabled
        setupSwipeListeners(
            onOpened = onOpened,
            onSurfaceLayerClicked = onSurfaceLayerClicked,
            onBelowLayerClicked = onBelowLayerClicked
        )
    }

    fun openHalfWidth(shouldHalfOpen: Boolean, halfOpenWidth: Int) {
        // Passes straight through to the swipe layout, which owns the half-open state used by the
        // below-layer click.
        binding?.swipeRevealLayout?.setHalfOpen(shouldHalfOpen, halfOpenWidth)
    }

    /**
     *  Opens or closes the row without animation.
     */
    fun setRowStateImmediate(isOpen: Boolean) {
        when (isOpen) {
            true -> binding?.swipeRevealLayout?.open(false)
            false -> binding?.swipeRevealLayout?.close(false)
        }
    }

    fun setClickListenerWithoutSwipe(
        onClicked: () -> Unit
    ) {
        // Locks dragging and routes only surface clicks; open-state and below-layer callbacks are
        // no-ops.
        configureSwipe(false,
            onOpened = { isOpen -> },
            onSurfaceLayerClicked = onClicked,
            onBelowLayerClicked = {})
    }

    /**
     *  ViewStyling
     */
    fun setListVariant(listVariantOrdinal: Int) {
        listVariant = listVariantOrdinal
        val identity = ListVariant.fromOrdinal(listVariantOrdinal)
        // If the style defines a text color, this resets any color set earlier with
        // setTitleTextColor, so call that again after changing the variant.
        binding?.titleText?.let { TextViewCompat.setTextAppearance(it, identity.textAppearance) }
    }

    /**
     *  PREFIX
     */
    fun setPrefixDrawableType(prefixDrawableType: Int) {
        this.prefixDrawableType = prefixDrawableType
        // Does not touch the drawable; type 0 makes the icon visible even when no drawable is set.
        setPrefixIconVisibility(prefixDrawableType)
    }

    fun setPrefixDrawable(prefixDrawable: Drawable?, prefixTintColor: Int) {
        binding?.prefixIcon?.setImageDrawable(prefixDrawable)
        // Visibility here follows drawable presence only; a later setPrefixDrawableType call
        // overrides it.
        binding?.prefixIcon?.setVisible(prefixDrawable != null)
        setPrefixDrawableTint(prefixTintColor)
    }

    /**
     *  SUFFIX
     */
    fun setSuffixDrawableType(suffixDrawableType: Int) {
        this.suffixDrawableType = suffixDrawableType
        setSuffixIconVisibility(suffixDrawableType)
    }

    fun setSuffixDrawable(suffixDrawable: Drawable?, suffixTintColor: Int) {
        binding?.suffixIcon?.setImageDrawable(suffixDrawable)
        binding?.suffixIcon?.setVisible(suffixDrawable != null)
        setSuffixDrawableTint(suffixTintColor)
    }

    fun setSuffixSwitchValue(isChecked: Boolean) {
        // Ignored unless the stored suffix type is 1.
        if (!hasSuffixSwitchType()) return
        binding?.suffixSwitch?.isChecked = isChecked
    }

    fun setSuffixSwitchClickListener(
        onClick: () -> Unit,
    ) {
        if (!hasSuffixSwitchType()) return
        // A click listener, not a checked-change one, so setSuffixSwitchValue changes the state
        // without invoking onClick.
        binding?.suffixSwitch?.setOnClickListener {
            onClick.invoke()
        }
    }

    fun setTitleText(titleText: String) {
        this.titleText = titleText
        binding?.titleText?.let { view ->
            view.text = titleText
            // An empty string hides the title, so the row collapses to its other lines.
            view.setVisible(titleText.isNotEmpty())
        }
    }

    fun setTitleTextColor(textColor: Int) {
        // Same Int.MIN_VALUE sentinel as the tints, which lets the XML default pass through
        // without effect.
        if (textColor == Int.MIN_VALUE) return

        binding?.titleText?.setTextColor(textColor)
    }

    fun setDescriptionText(descriptionText: String) {
        this.descriptionText = descriptionText
        binding?.descriptionText?.let { view ->
            view.text = descriptionText
            view.setVisible(descriptionText.isNotEmpty())
        }
    }

    fun setDescriptionTextColor(textColor: Int) {
        // Unlike the title, no sentinel check: every value is applied.
        binding?.descriptionText?.setTextColor(textColor)
    }

    fun setDisplayValueText(displayValueText: String) {
        this.displayValueText = displayValueText
        binding?.displayValueText?.let { view ->
            view.text = displayValueText
            // Same rule as title and description: an empty string hides the view while the field
            // still records it.
            view.setVisible(displayValueText.isNotEmpty())
        }
    }

    fun setDisplayValueTextColor(textColor: Int) {
        binding?.displayValueText?.setTextColor(textColor)
    }

    fun setSurfaceBackgroundDrawable(drawable: Drawable?) {
        // A null drawable clears the surface background.
        binding?.surfaceLayer?.background = drawable
    }
}
