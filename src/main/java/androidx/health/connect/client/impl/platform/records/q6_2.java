/*
 * Creates a platform menstruation flow record builder from metadata, an instant and an integer
 * flow code, with no check here.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.MenstruationFlowRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

public abstract class q6_2 {
   public static MenstruationFlowRecord.Builder a(Metadata metadata, Instant time, int flow) {
      return new MenstruationFlowRecord.Builder(metadata, time, flow);
   }
}
