/*
 * Wraps the platform SexualActivityRecord.Builder constructor in a static helper that forwards
 * metadata, time and an int code.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.SexualActivityRecord;

import java.time.Instant;

public abstract class xa_2 {
    /**
     * The protection value is passed through as a plain int.
     */
    public static SexualActivityRecord.Builder a(Metadata metadata, Instant time, int protectionUsed) {
        return new SexualActivityRecord.Builder(metadata, time, protectionUsed);
    }
}
