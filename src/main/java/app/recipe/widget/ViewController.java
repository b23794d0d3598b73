/*
 * Controller bound to an Activity or Context, with release and refresh hooks, Continuation-based
 * loading of all data or one numbered page, and two-flag state updates.
 */
package app.recipe.widget;

import android.app.Activity;
import android.content.Context;

import kotlin.coroutines.Continuation;

public interface ViewController {
    void bindActivity(Activity activity);

    void bindContext(Context context);

    void release();

    void refresh();

    Object fetchAll(Context context, Continuation continuation);

    Object fetchPage(Context context, int page, Continuation continuation);

    void updateState(boolean enabled, boolean visible);
}
