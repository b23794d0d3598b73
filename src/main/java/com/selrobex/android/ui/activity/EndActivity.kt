/*
 * Finishes itself straight from onCreate, so it shows no content and ends as soon as it starts.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class EndActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
