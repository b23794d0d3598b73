/*
 * Holds two integer resource identifiers as compile-time constants.
 */
package app.recipe.widget;

public abstract class PrimaryResourceIds {
    public static final int primaryId = 2131365120;
    public static final int secondaryId = 2131365124;
}
