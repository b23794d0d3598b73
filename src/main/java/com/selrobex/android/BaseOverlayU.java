/*
 * Abstract, memberless type joining Hilt's ViewComponent with GeneratedComponent.
 */
package com.selrobex.android;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseOverlayU implements
    ViewComponent,
    GeneratedComponent {
}
