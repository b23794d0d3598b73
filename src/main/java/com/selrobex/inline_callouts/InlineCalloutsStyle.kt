package com.selrobex.inline_callouts

// region Semantic Enums

enum class InlineCalloutsStyle {
    GrayThemeStyle,
    BlueThemeStyle,
    RedThemeType,
    GreenThemeType,
    PremiumThemeStyle,
}
// endregion
