/*
 * Returns a new platform ChangeLogTokenRequest.Builder, created without arguments, on every call.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.changelog.ChangeLogTokenRequest;

public abstract class nr {
    public static ChangeLogTokenRequest.Builder a() {
        return new ChangeLogTokenRequest.Builder();
    }
}
