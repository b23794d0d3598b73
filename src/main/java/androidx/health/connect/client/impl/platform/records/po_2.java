/*
 * Wraps the platform heart rate variability RMSSD record builder constructor in a static factory,
 * passing metadata, time and the millisecond value straight through.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.HeartRateVariabilityRmssdRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

public abstract class po_2 {
   public static HeartRateVariabilityRmssdRecord.Builder a(Metadata metadata, Instant time, double heartRateVariabilityMillis) {
      return new HeartRateVariabilityRmssdRecord.Builder(metadata, time, heartRateVariabilityMillis);
   }
}
