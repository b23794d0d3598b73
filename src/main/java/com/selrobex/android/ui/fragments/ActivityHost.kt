package com.selrobex.android.ui.fragments

import androidx.appcompat.app.AppCompatActivity
import com.selrobex.android.util.ActivitySource

/**
 * The screen an activity source (util.ActivitySource) is chosen on: it hands out its activity, is
 * told which source was selected, and connects Google Fit when that source is chosen.
 */
interface ActivityHost {
    fun getHostActivity(): AppCompatActivity

    fun onActivitySourceSelected(activity: AppCompatActivity, source: ActivitySource)

    fun connectGoogleFit()
}
