/*
 * Holds three integer resource identifiers as compile-time constants.
 */
package app.recipe.widget;

public abstract class SecondaryResourceIds {
    public static final int firstId = 2131820599;
    public static final int secondId = 2131820600;
    public static final int thirdId = 2131820607;
}
