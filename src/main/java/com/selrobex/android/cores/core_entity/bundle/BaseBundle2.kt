package com.selrobex.android.cores.core_entity.bundle

import android.os.Bundle

/**
 * Base wrapper around an Android Bundle with string keys.
 */
abstract class BaseBundle2() {
/**
 * This is a var, so an existing Bundle can be wrapped instead of this empty one.
 */
var bundle: Bundle = Bundle()
}
