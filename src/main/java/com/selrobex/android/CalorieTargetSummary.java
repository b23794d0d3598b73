/*
 * Empty abstract class, holding no fields or methods to inherit.
 */
package com.selrobex.android;

public abstract class CalorieTargetSummary {
}
