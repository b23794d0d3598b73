package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.CervicalMucusRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

public abstract class qi_2 {
   /**
    * Sensation is passed before type, as the platform constructor expects; both are passed unchecked.
    */
   public static CervicalMucusRecord.Builder a(Metadata metadata, Instant time, int type, int sensation) {
      return new CervicalMucusRecord.Builder(metadata, time, sensation, type);
   }
}
