/*
 * Open subclass of MyGoalsActivityBase that adds no behaviour of its own.
 */
package com.selrobex.android.ui.activity

open class MyGoalsActivity : MyGoalsActivityBase()
