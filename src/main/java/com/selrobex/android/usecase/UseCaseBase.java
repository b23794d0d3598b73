/*
 * Empty abstract class with no fields or methods that subclasses can extend.
 */
package com.selrobex.android.usecase;

public abstract class UseCaseBase {
}
