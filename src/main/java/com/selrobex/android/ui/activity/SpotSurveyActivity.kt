package com.selrobex.android.ui.activity

/**
 * Hosts the spot surveys (custom meals, meal verification, meal planner, hero nutrient). Gray
 * action bar with a back icon.
 */
class SpotSurveyActivity : GrayActionBarBackActivity()
