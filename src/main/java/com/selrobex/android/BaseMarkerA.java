/*
 * An empty abstract class, adding no state or behaviour to subclasses.
 */
package com.selrobex.android;

public abstract class BaseMarkerA {
}
