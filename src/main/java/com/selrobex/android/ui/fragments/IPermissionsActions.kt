package com.selrobex.android.ui.fragments

/** The permissions actions of a screen, under the name AppsAndDevicesRouter uses. */
typealias IPermissionsActions = PermissionsActions
