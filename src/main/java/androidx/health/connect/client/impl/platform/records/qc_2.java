/*
 * Creates a platform ovulation test record builder from metadata, an instant and an integer result
 * code, with no check here.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.OvulationTestRecord;

import java.time.Instant;

public abstract class qc_2 {
   public static OvulationTestRecord.Builder a(Metadata metadata, Instant time, int result) {
      return new OvulationTestRecord.Builder(metadata, time, result);
   }
}
