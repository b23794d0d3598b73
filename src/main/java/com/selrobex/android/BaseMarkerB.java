/*
 * Empty abstract class; subclasses inherit no fields or methods from it.
 */
package com.selrobex.android;

public abstract class BaseMarkerB {
}
