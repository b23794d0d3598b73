/*
 * Updates an app widget either from a Bundle for a given widget id or from WidgetData.
 */
package app.recipe.widget;

import android.content.Context;
import android.os.Bundle;

import com.selrobex.android.cores.core_entity.domain.WidgetData;

public interface WidgetUpdater2 {
    void updateFromBundle(Context ctx, Bundle data, int widgetId);
    void updateWidget(Context ctx, WidgetData wd);
}
