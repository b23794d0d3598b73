/*
 * Hands out the DateTimeHelper returned by Utils.INSTANCE.getInstance(), with no caching of its
 * own.
 */
package app.di;

import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper;
import com.selrobex.android.util.Utils;

public final class UtilsProvider {
  public final DateTimeHelper provideUtils() {
    return Utils.INSTANCE.getInstance();
  }
}
