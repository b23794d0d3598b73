/*
 * Converts an arbitrary object into a raw, untyped Map.
 */
package app.recipe.widget;

import java.util.Map;

public interface MapConverter {
    Map toMap(Object obj);
}
