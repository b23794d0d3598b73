/*
 * Holds a single layout resource ID as a compile-time constant.
 */
package app.resources.ids;

public abstract class LayoutResourceIds {
  public static final int resourceId = 2131559086;
}
