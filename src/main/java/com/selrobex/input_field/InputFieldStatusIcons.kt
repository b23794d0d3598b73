package com.selrobex.input_field

import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R
import icons.BindingInflater

/**
 * The default icons of the input field statuses (the composable singletons that
 * InputFieldComposables.java, LeadingIconLambda.java and TrailingIconLambda.java hold in decompiled
 * form). Like those, they tint with the theme's leading and trailing icon colours.
 */
internal object InputFieldStatusIcons {
    val leadingIcon: BindingInflater = { _ ->
        Icon(
            painter = painterResource(R.drawable.leadingIconRes),
            contentDescription = "",
            tint = LocalAppColors.current.leadingIconColor,
        )
    }

    val trailingIcon: BindingInflater = { _ ->
        Icon(
            painter = painterResource(R.drawable.trailingIconRes),
            contentDescription = "",
            tint = LocalAppColors.current.trailingIconColor,
        )
    }
}
