package com.selrobex.android.ui.feedback_form.viewmodel

import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.selrobex.android.R
import icons.BindingInflater

/**
 * The leading icon of the feedback input field; the colour argument is not read and the icon has
 * no content description.
 */
val feedbackFormIcon: BindingInflater = { _ ->
    Icon(painter = painterResource(R.drawable.icon), contentDescription = null)
}
