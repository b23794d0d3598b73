/*
 * Shows the activityTryAiGenerator layout inside the gray back-button activity base and hides the
 * support action bar after the base onCreate has run.
 */
package com.selrobex.android.ui.ai_assistant

import android.os.Bundle
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.ui.activity.GrayActionBarBackActivity

class TryAiGeneratorActivity : GrayActionBarBackActivity() {
    override fun getContentLayoutId(): Int {
        return LayoutIds.activityTryAiGenerator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
    }
}
