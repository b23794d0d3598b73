package com.selrobex.android.usecase;

/**
 * Empty abstract class with no fields or methods that subclasses can extend.
 */
public abstract class CoreUseCaseBase {
}
