/*
 * Declares no members of its own; subclasses get only what BaseDialogFragment provides, under an
 * abstract type.
 */
package com.selrobex.android.dialogs;

public abstract class AbstractBaseDialog extends BaseDialogFragment {
}
