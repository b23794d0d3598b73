package com.selrobex.android.ui.me_page.ui

import com.selrobex.android.cores.core_entity.domain.Credentials

/**
 * requireContext throws if the fragment is not attached to a context.
 */
internal suspend fun MeFragment.fetchCredentials() = Credentials.load(requireContext())
