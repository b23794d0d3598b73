package com.selrobex.android;

import components.ViewLevelComponent;
import internal.GeneratedComponent;

/**
 * Abstract with no members, so a subclass implements both interfaces.
 */
public abstract class BaseOverlayU implements
    ViewLevelComponent,
    GeneratedComponent {
}
