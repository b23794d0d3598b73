/*
 * Defines a palette type whose constructor values are the only colours it stores, and two
 * instances of it, one for the light theme and one for the dark. Every alias property is a custom
 * getter that reads a role on each access, and every function returns a role or an alias. So
 * changing a role's value in a palette moves every name mapped to it at once. @Immutable tells
 * Compose that an instance never changes after it is built, which lets Compose skip recomposing
 * readers when the same palette is passed again. Screens read the palette in effect through
 * AppColors.current.
 */
package com.selrobex.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * The colours of the app's Compose screens. [ThemedContent] provides [lightAppColors] or [darkAppColors]
 * through [LocalAppColors]. The constructor takes the palette's roles; every other name that the screens
 * read, as a property or as a function, is one of those roles.
 */
@Immutable
class AppColors(
    /** Brand colour: filled buttons, selected and focused controls, progress, the cursor. */
    val brand: Color,
    /** Text and icons on the brand colour. */
    val onPrimary: Color,
    /** A faint tint of the brand: tonal buttons, selected rows, checked tracks. */
    val tonalButtonContainer: Color,
    /** Text and icons on that tint. */
    val tonalButtonContent: Color,
    /** Links and the second accent. */
    val link: Color,
    /** Titles and body text. */
    val textPrimary: Color,
    /** Supporting text, labels and icons. */
    val textSecondary: Color,
    /** Hints, placeholders and inactive items. */
    val textTertiary: Color,
    /** Disabled text and controls. */
    val textDisabled: Color,
    /** The screen behind cards. */
    val background: Color,
    /** Cards, sheets, dialogs and fields. */
    val surface: Color,
    /** Grey fills: chips, icon containers, tracks. */
    val grayBackground: Color,
    /** Borders of fields, buttons and chips. */
    val outline: Color,
    /** Dividers and card borders. */
    val divider: Color,
    /** Errors and badges. */
    val error: Color,
    /** Behind error messages. */
    val redBackground: Color,
    /** Warnings. */
    val warning: Color,
    /** Success and finished progress. */
    val greenAccent: Color,
    /** Behind success messages. */
    val greenBackground: Color,
    /** Behind information messages. */
    val blueBackground: Color,
    /** Neutral marks, unchecked switch thumbs. */
    val grayAccent: Color,
    /** Premium marks and icons. */
    val premiumAccent: Color,
    /** Behind premium content. */
    val premiumBackground: Color,
    /** Premium text. */
    val premiumForeground: Color,
    /** Over content behind a dialog or image. */
    val scrim: Color,
    /** Snackbars and tooltips. */
    val snackbarContainerColor: Color,
    /** Text on snackbars. */
    val snackbarContentColor: Color,
    /** The action of a snackbar. */
    val snackbarActionColor: Color,
    /** Black in either theme. */
    val black: Color,
    /** White in either theme. */
    val textWhite: Color,
    /** The overlay of a pressed item. */
    val pressed: Color,
) {
    /** The ripple of a pressed row: the primary text colour, faint. */
    val rippleColor: Color get() = textPrimary.copy(alpha = 0.12f)

    // Brand colour: filled buttons, selected and focused controls, progress, the cursor
    val accent: Color get() = brand
    @get:JvmName("getAccentIconTint") val accentIconTint: Color get() = brand
    val actionText: Color get() = brand
    val alertButtonColor: Color get() = brand
    val borderFocused: Color get() = brand
    val brandPrimary: Color get() = brand
    val buttonBackground: Color get() = brand
    val buttonColor: Color get() = brand
    val buttonContainer: Color get() = brand
    val buttonContainerColor: Color get() = brand
    val checkedIconColor: Color get() = brand
    val control: Color get() = brand
    val cursor: Color get() = brand
    val fillColor: Color get() = brand
    val filledButtonContainer: Color get() = brand
    val focusedBorder: Color get() = brand
    val gradientStart: Color get() = brand
    val highlightText: Color get() = brand
    val iconAccent: Color get() = brand
    val indicator: Color get() = brand
    val indicatorActiveColor: Color get() = brand
    val indicatorColor: Color get() = brand
    /**
     * primary, primaryColor and brandPrimary all read brand; the similar names primaryText and
     * primaryTextColor() resolve to textPrimary instead.
     */
    val primary: Color get() = brand
    val primaryButton: Color get() = brand
    val primaryButtonBackground: Color get() = brand
    val primaryColor: Color get() = brand
    val progress: Color get() = brand
    val radioSelected: Color get() = brand
    val searchButtonBackground: Color get() = brand
    val sliderActiveColor: Color get() = brand
    /**
     * switchCheckedThumb and switchThumbChecked both read brand. The unchecked thumb names read
     * grayAccent and the checked track reads tonalButtonContainer, so a switch draws on three
     * roles.
     */
    val switchCheckedThumb: Color get() = brand
    val switchThumbChecked: Color get() = brand
    val textAccent: Color get() = brand
    val textAction: Color get() = brand
    /**
     * Title and top bar backgrounds read brand, and their content, titleBarContent and topBarIcon,
     * reads onPrimary, so these two roles must stay a readable pair in each palette.
     */
    val titleBarBackground: Color get() = brand
    val topBarBackground: Color get() = brand

    // Text and icons on the brand colour
    val buttonContent: Color get() = onPrimary
    /**
     * Every name here resolves to onPrimary, which each palette sets on its own, so content on
     * brand fills follows the theme with no check in the screens.
     */
    val buttonContentColor: Color get() = onPrimary
    val buttonIcon: Color get() = onPrimary
    val buttonText: Color get() = onPrimary
    val buttonTextColor: Color get() = onPrimary
    val filledButtonContent: Color get() = onPrimary
    val onAccent: Color get() = onPrimary
    val onControl: Color get() = onPrimary
    val onPrimaryColor: Color get() = onPrimary
    val searchButtonText: Color get() = onPrimary
    val titleBarContent: Color get() = onPrimary
    val topBarIcon: Color get() = onPrimary

    // A faint tint of the brand: tonal buttons, selected rows, checked tracks
    val brandTint: Color get() = tonalButtonContainer
    /**
     * pillBackground, secondaryButton and selectedContainer share the tint with the checked switch
     * track, so recolouring tonalButtonContainer recolours all of them together.
     */
    val pillBackground: Color get() = tonalButtonContainer
    val secondaryButton: Color get() = tonalButtonContainer
    val secondaryButtonBackground: Color get() = tonalButtonContainer
    val selectedContainer: Color get() = tonalButtonContainer
    val switchCheckedTrack: Color get() = tonalButtonContainer
    val switchTrackChecked: Color get() = tonalButtonContainer
    val tonalButton: Color get() = tonalButtonContainer
    val tonalButtonBackground: Color get() = tonalButtonContainer
    val tonalButtonColor: Color get() = tonalButtonContainer

    // Text and icons on that tint
    val pillContent: Color get() = tonalButtonContent
    /**
     * Three properties map to tonalButtonContent, and quickAddContent() and
     * secondaryButtonTextColor() below reach the same role as functions.
     */
    val secondaryButtonText: Color get() = tonalButtonContent
    val selectedContent: Color get() = tonalButtonContent

    // Links and the second accent
    val accentText: Color get() = link
    /**
     * blueAccent and blueForeground are named for a hue but read link, so a palette that changes
     * link changes them as well.
     */
    val blueAccent: Color get() = link
    val blueForeground: Color get() = link
    val linkColor: Color get() = link
    val linkText: Color get() = link
    val secondaryAccent: Color get() = link

    // Titles and body text
    val alertTitleColor: Color get() = textPrimary
    /**
     * Each of these reads textPrimary; onBackground and onSurface both land here, so text on the
     * screen background and text on cards share one colour.
     */
    val bodyTextColor: Color get() = textPrimary
    val cardTextColor: Color get() = textPrimary
    val chipText: Color get() = textPrimary
    val closeButtonContent: Color get() = textPrimary
    val closeIconTint: Color get() = textPrimary
    val content: Color get() = textPrimary
    val contentColor: Color get() = textPrimary
    /**
     * darkTint reads textPrimary like its neighbours, so in the dark palette it takes that
     * palette's textPrimary value rather than a fixed colour; darkText below is the name tied to
     * black.
     */
    val darkTint: Color get() = textPrimary
    val headerText: Color get() = textPrimary
    val iconButtonContent: Color get() = textPrimary
    val iconPrimary: Color get() = textPrimary
    val inputText: Color get() = textPrimary
    val messageText: Color get() = textPrimary
    val messageTextColor: Color get() = textPrimary
    val onBackground: Color get() = textPrimary
    val onCardBackground: Color get() = textPrimary
    val onSurface: Color get() = textPrimary
    val onSurfaceColor: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    /**
     * text, textColor and textColor() all reach textPrimary; the function goes through the
     * textColor getter first, which returns the same value.
     */
    val text: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val textItemValue: Color get() = textPrimary
    val titleText: Color get() = textPrimary
    val valueColor: Color get() = textPrimary
    val valueText: Color get() = textPrimary

    // Supporting text, labels and icons
    val alternateCardTextColor: Color get() = textSecondary
    /**
     * cancelIconTint reads textSecondary, whereas closeIconTint above reads textPrimary, so the
     * two close-style icons differ.
     */
    val cancelIconTint: Color get() = textSecondary
    @get:JvmName("getDefaultIconColor") val defaultIconColor: Color get() = textSecondary
    val foodItemSubtitle: Color get() = textSecondary
    val iconColor: Color get() = textSecondary
    val iconDefault: Color get() = textSecondary
    val iconSecondary: Color get() = textSecondary
    @get:JvmName("getIconTint") val iconTint: Color get() = textSecondary
    val iconTintColor: Color get() = textSecondary
    val labelColor: Color get() = textSecondary
    val labelText: Color get() = textSecondary
    val labelTextColor: Color get() = textSecondary
    @get:JvmName("getLeadingIconColor") val leadingIconColor: Color get() = textSecondary
    val mutedContent: Color get() = textSecondary
    val neutralForeground: Color get() = textSecondary
    val onSurfaceVariant: Color get() = textSecondary
    val onSurfaceVariantColor: Color get() = textSecondary
    /**
     * radioUnselected is textSecondary while radioSelected is brand; unselectedIcon below is
     * textTertiary, so unselected radios and unselected icons do not share a role.
     */
    val radioUnselected: Color get() = textSecondary
    /**
     * secondary is textSecondary, but secondaryButton, secondaryColor() and secondaryButtonColor()
     * are tonalButtonContainer, and secondaryBackground is background; these names are not
     * interchangeable.
     */
    val secondary: Color get() = textSecondary
    val secondaryIconColor: Color get() = textSecondary
    val secondaryText: Color get() = textSecondary
    val secondaryTextColor: Color get() = textSecondary
    val subtitleText: Color get() = textSecondary
    val supportingText: Color get() = textSecondary
    @get:JvmName("getTrailingIconColor") val trailingIconColor: Color get() = textSecondary
    val uncheckedIconColor: Color get() = textSecondary

    // Hints, placeholders and inactive items
    val hint: Color get() = textTertiary
    val iconTertiary: Color get() = textTertiary
    /**
     * inactive reads textTertiary, while indicatorInactiveColor reads outline and the unchecked
     * switch parts read grayAccent and grayBackground, so inactive states are spread over several
     * roles.
     */
    val inactive: Color get() = textTertiary
    val placeholder: Color get() = textTertiary
    val tertiary: Color get() = textTertiary
    val tertiaryText: Color get() = textTertiary
    val unselectedIcon: Color get() = textTertiary

    // Disabled text and controls
    val disabled: Color get() = textDisabled
    /**
     * textDisabled and outline are separate roles even where a palette gives them one value, so
     * changing either one leaves the other as it is.
     */
    val disabledText: Color get() = textDisabled

    // The screen behind cards
    val backgroundColor: Color get() = background
    val screenBackground: Color get() = background
    /**
     * secondaryBackground and secondaryBackgroundColor() resolve to background, the screen colour,
     * not to surface.
     */
    val secondaryBackground: Color get() = background

    // Cards, sheets, dialogs and fields
    val alertBackground: Color get() = surface
    /**
     * Besides these properties, cardBackgroundColor(), cardColor(), dialogBackground(),
     * fieldBackground(), sheetBackgroundColor() and tabRowBackground() below return surface
     * directly.
     */
    val cardBackground: Color get() = surface
    val container: Color get() = surface
    val containerColor: Color get() = surface
    val inputBackground: Color get() = surface
    val listItemBackground: Color get() = surface
    val sheetBackground: Color get() = surface
    val surfaceColor: Color get() = surface

    // Grey fills: chips, icon containers, tracks
    val badgePlaceholder: Color get() = grayBackground
    /**
     * buttonDisabled reads grayBackground rather than textDisabled, which is the role that
     * disabled and disabledText read.
     */
    val buttonDisabled: Color get() = grayBackground
    val chipBackground: Color get() = grayBackground
    val closeButtonBackground: Color get() = grayBackground
    val closeButtonContainer: Color get() = grayBackground
    val iconBackground: Color get() = grayBackground
    val iconButtonContainer: Color get() = grayBackground
    val iconContainer: Color get() = grayBackground
    /**
     * progressTrack and progressTrackColor() share grayBackground, while progress and
     * progressFillColor() use brand and progressComplete uses greenAccent.
     */
    val progressTrack: Color get() = grayBackground
    val quaternary: Color get() = grayBackground
    val switchUncheckedTrack: Color get() = grayBackground
    val uncheckedTrack: Color get() = grayBackground

    // Borders of fields, buttons and chips
    val border: Color get() = outline
    /**
     * Field and button borders read outline; the focused border names, borderFocused,
     * focusedBorder and fieldFocusedBorder(), read brand instead.
     */
    val borderColor: Color get() = outline
    val borderDefault: Color get() = outline
    val buttonBorder: Color get() = outline
    val buttonOutline: Color get() = outline
    val indicatorInactiveColor: Color get() = outline
    val outlineBorder: Color get() = outline
    val outlineColor: Color get() = outline
    /**
     * sheetHandle and sliderInactiveColor read outline, the same role as borders, while
     * sliderActiveColor reads brand.
     */
    val sheetHandle: Color get() = outline
    val sliderInactiveColor: Color get() = outline

    // Dividers and card borders
    val cardBorder: Color get() = divider
    /**
     * dividerColor and outlineVariant read divider, not outline; cardBorder and cardBorderColor()
     * also use divider, so card edges follow divider while field edges follow outline.
     */
    val dividerColor: Color get() = divider
    val itemDivider: Color get() = divider
    val outlineVariant: Color get() = divider
    val separator: Color get() = divider
    val separatorColor: Color get() = divider

    // Errors and badges
    val errorIconTint: Color get() = error
    /**
     * errorText, textError, redAccent and redForeground read error; badgeBackground() below also
     * returns error, with badgeContent() and badgeText() on onPrimary.
     */
    val errorText: Color get() = error
    val redAccent: Color get() = error
    val redForeground: Color get() = error
    val textError: Color get() = error

    // Success and finished progress
    val greenForeground: Color get() = greenAccent
    /**
     * greenForeground and progressComplete both read greenAccent; greenBackground has no alias and
     * is read by its own name.
     */
    val progressComplete: Color get() = greenAccent

    // Neutral marks, unchecked switch thumbs
    val neutral: Color get() = grayAccent
    /**
     * The three unchecked thumb names all read grayAccent, while the unchecked track names read
     * grayBackground.
     */
    val switchThumbUnchecked: Color get() = grayAccent
    val switchUncheckedThumb: Color get() = grayAccent
    val uncheckedThumb: Color get() = grayAccent

    // Premium marks and icons
    val premiumIcon: Color get() = premiumAccent

    // Premium text
    val premiumText: Color get() = premiumForeground

    // Over content behind a dialog or image
    val gradientOverlay: Color get() = scrim

    // Snackbars and tooltips
    val snackBarBackground: Color get() = snackbarContainerColor
    /**
     * tooltip shares snackbarContainerColor with snackBarBackground, so tooltips and snackbars get
     * one fill; their text uses snackbarContentColor, which has no alias.
     */
    val tooltip: Color get() = snackbarContainerColor

    // The action of a snackbar
    val snackBarAction: Color get() = snackbarActionColor

    // Black in either theme
    val darkText: Color get() = black

    // White in either theme
    val lightText: Color get() = textWhite

    // The same colours read as functions
    fun accent(): Color = accent
    /**
     * Where a property of the same name exists, the function returns it through that property's
     * getter; the others return a role directly. For example, accent() returns accent, which
     * returns brand, so it yields Color(0xFF00897B) in the light palette and Color(0xFF4DB6AC) in
     * the dark one.
     */
    fun accentColor(): Color = brand
    fun accentContainer(): Color = tonalButtonContainer
    fun accentText(): Color = accentText
    fun background(): Color = background
    fun backgroundColor(): Color = backgroundColor
    /**
     * badgeBackground() is the error role, so badges share their fill with error text.
     */
    fun badgeBackground(): Color = error
    fun badgeContent(): Color = onPrimary
    fun badgeText(): Color = onPrimary
    fun bodyColor(): Color = textPrimary
    fun borderColor(): Color = borderColor
    fun buttonBackground(): Color = buttonBackground
    fun buttonBorderColor(): Color = outline
    fun buttonColor(): Color = buttonColor
    fun buttonContentColor(): Color = buttonContentColor
    fun buttonTextColor(): Color = buttonTextColor
    fun cardBackgroundColor(): Color = surface
    fun cardBorderColor(): Color = divider
    fun cardColor(): Color = surface
    fun chipBorderColor(): Color = outline
    fun closeButtonBackground(): Color = closeButtonBackground
    fun closeButtonIcon(): Color = textPrimary
    /**
     * confirmContainer(), dialogButtonText(), highlightColor() and loadingIndicatorColor() exist
     * only as functions, with no property of the same name, and each returns brand.
     */
    fun confirmContainer(): Color = brand
    fun dialogBackground(): Color = surface
    fun dialogButtonText(): Color = brand
    fun disabledColor(): Color = textDisabled
    fun disabledTextColor(): Color = textDisabled
    fun divider(): Color = divider
    fun dividerColor(): Color = dividerColor
    fun errorText(): Color = errorText
    fun errorTextColor(): Color = error
    fun fieldBackground(): Color = surface
    fun fieldBorder(): Color = outline
    fun fieldFocusedBorder(): Color = brand
    fun fieldText(): Color = textPrimary
    fun headerBackground(): Color = background
    fun headerBackgroundColor(): Color = background
    fun headerText(): Color = headerText
    fun highlightColor(): Color = brand
    /**
     * highlightedBackgroundColor() returns the tonal tint, while highlightColor() above and
     * highlightText return brand.
     */
    fun highlightedBackgroundColor(): Color = tonalButtonContainer
    fun iconColor(): Color = iconColor
    fun iconPrimary(): Color = iconPrimary
    fun iconSecondary(): Color = iconSecondary
    fun iconTint(): Color = iconTint
    fun iconTintColor(): Color = iconTintColor
    fun link(): Color = link
    fun linkText(): Color = linkText
    fun loadingIndicatorColor(): Color = brand
    /**
     * neutralButton() returns textSecondary, whereas neutral reads grayAccent, so the two names
     * point at different roles.
     */
    fun neutralButton(): Color = textSecondary
    fun onPrimary(): Color = onPrimary
    fun onPrimaryColor(): Color = onPrimaryColor
    fun onSurface(): Color = onSurface
    fun onSurfaceVariant(): Color = onSurfaceVariant
    fun outline(): Color = outline
    fun primary(): Color = primary
    fun primaryButton(): Color = primaryButton
    fun primaryButtonColor(): Color = brand
    fun primaryButtonTextColor(): Color = onPrimary
    fun primaryColor(): Color = primaryColor
    fun primaryText(): Color = primaryText
    fun primaryTextColor(): Color = textPrimary
    fun progressFillColor(): Color = brand
    fun progressTrackColor(): Color = grayBackground
    fun quickAddContainer(): Color = tonalButtonContainer
    fun quickAddContent(): Color = tonalButtonContent
    fun radioUnselected(): Color = radioUnselected
    /**
     * ripple() returns rippleColor, which is textPrimary with its alpha set to 0.12. Since 0.12 ×
     * 255 is about 31, that matches the 0x1F alpha in each palette's pressed colour, though the
     * base colours differ.
     */
    fun ripple(): Color = rippleColor
    fun screenBackground(): Color = screenBackground
    fun secondaryBackgroundColor(): Color = background
    fun secondaryButtonColor(): Color = tonalButtonContainer
    fun secondaryButtonTextColor(): Color = tonalButtonContent
    fun secondaryColor(): Color = tonalButtonContainer
    fun secondaryText(): Color = secondaryText
    fun sheetBackgroundColor(): Color = surface
    fun subtitleColor(): Color = textSecondary
    fun surface(): Color = surface
    fun surfaceColor(): Color = surfaceColor
    /**
     * surfaceVariant() returns grayBackground, while onSurfaceVariant and onSurfaceVariant() read
     * textSecondary.
     */
    fun surfaceVariant(): Color = grayBackground
    fun tabRowBackground(): Color = surface
    /**
     * Selected tab content reads brand and unselected content reads textSecondary, both drawn over
     * tabRowBackground(), which is surface.
     */
    fun tabSelectedContent(): Color = brand
    fun tabUnselectedContent(): Color = textSecondary
    fun tertiaryText(): Color = tertiaryText
    fun textColor(): Color = textColor
    fun textPrimary(): Color = textPrimary
    fun textSecondary(): Color = textSecondary
    /**
     * textTitle() and titleColor() go straight to textPrimary, the same value as titleText and
     * alertTitleColor.
     */
    fun textTitle(): Color = textPrimary
    fun titleColor(): Color = textPrimary

    companion object {
        /** The palette of the current theme. */
        val current: AppColors
            @Composable @ReadOnlyComposable get() = LocalAppColors.current
    }
}

/** The light theme's palette (the default). */
val lightAppColors = AppColors(
    brand = Color(0xFF00897B),
    onPrimary = Color(0xFFFFFFFF),
    tonalButtonContainer = Color(0xFFB2DFDB),
    tonalButtonContent = Color(0xFF00201C),
    link = Color(0xFF1565C0),
    textPrimary = Color(0xFF212121),
    textSecondary = Color(0xFF616161),
    textTertiary = Color(0xFF8A8A8A),
    textDisabled = Color(0xFFBDBDBD),
    background = Color(0xFFF5F5F5),
    surface = Color(0xFFFFFFFF),
    grayBackground = Color(0xFFEEEEEE),
    outline = Color(0xFFBDBDBD),
    divider = Color(0xFFE0E0E0),
    error = Color(0xFFD32F2F),
    redBackground = Color(0xFFFDECEA),
    warning = Color(0xFFE65100),
    greenAccent = Color(0xFF2E7D32),
    greenBackground = Color(0xFFE8F5E9),
    blueBackground = Color(0xFFE3F2FD),
    grayAccent = Color(0xFF757575),
    premiumAccent = Color(0xFFB8860B),
    premiumBackground = Color(0xFFFFF8E1),
    premiumForeground = Color(0xFF5D4300),
    scrim = Color(0x99000000),
    snackbarContainerColor = Color(0xFF323232),
    snackbarContentColor = Color(0xFFFFFFFF),
    snackbarActionColor = Color(0xFF80CBC4),
    black = Color(0xFF000000),
    textWhite = Color(0xFFFFFFFF),
    pressed = Color(0x1F000000),
)

/** The dark theme's palette. */
val darkAppColors = AppColors(
    brand = Color(0xFF4DB6AC),
    onPrimary = Color(0xFF00201C),
    tonalButtonContainer = Color(0xFF00504A),
    tonalButtonContent = Color(0xFFB2DFDB),
    link = Color(0xFF90CAF9),
    textPrimary = Color(0xFFF5F5F5),
    textSecondary = Color(0xFFBDBDBD),
    textTertiary = Color(0xFF9E9E9E),
    textDisabled = Color(0xFF616161),
    background = Color(0xFF121212),
    surface = Color(0xFF1E1E1E),
    grayBackground = Color(0xFF2C2C2C),
    outline = Color(0xFF5C5C5C),
    divider = Color(0xFF3A3A3A),
    error = Color(0xFFEF9A9A),
    redBackground = Color(0xFF5C1A1A),
    warning = Color(0xFFFFB74D),
    greenAccent = Color(0xFF81C784),
    greenBackground = Color(0xFF1B3A1E),
    blueBackground = Color(0xFF0D2A45),
    grayAccent = Color(0xFF9E9E9E),
    premiumAccent = Color(0xFFFFD54F),
    premiumBackground = Color(0xFF3E3000),
    premiumForeground = Color(0xFFFFE082),
    scrim = Color(0x99000000),
    snackbarContainerColor = Color(0xFFE0E0E0),
    snackbarContentColor = Color(0xFF212121),
    snackbarActionColor = Color(0xFF00796B),
    black = Color(0xFF000000),
    textWhite = Color(0xFFFFFFFF),
    pressed = Color(0x1FFFFFFF),
)
