package com.selrobex.android.testing;

import android.health.connect.AggregateRecordsRequest;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.AggregateResult;
import android.health.connect.HealthConnectException;
import android.health.connect.HealthConnectManager;
import android.health.connect.InsertRecordsResponse;
import android.health.connect.TimeInstantRangeFilter;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.AggregationType;
import android.health.connect.datatypes.IntervalRecord;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.TotalCaloriesBurnedRecord;
import android.health.connect.datatypes.units.Energy;
import android.os.OutcomeReceiver;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Test host only: Robolectric publishes no Health Connect, the platform service of Android 14 and later that the
 * androidx client talks to on SDK 35. This stands in for its data side in the process: the records that apps insert
 * are kept, and an aggregate sums the kept steps and energy of the records that start in the request's time range
 * (no result for a type with none, as the platform answers). Permissions stay the platform's own: the package's
 * granted runtime permissions.
 */
@Implements(value = HealthConnectManager.class, minSdk = 34)
public class ShadowHealthConnectManager {
    private static final List<Record> RECORDS = new ArrayList<>();

    /** Publishes the service, so that getSystemService("healthconnect") gives a manager. */
    public static void publish() {
        IHealthConnectService none = (IHealthConnectService) Proxy.newProxyInstance(IHealthConnectService.class.getClassLoader(),
                new Class<?>[] {IHealthConnectService.class}, (proxy, method, args) -> null);
        ShadowServiceManager.addBinderService("healthconnect", IHealthConnectService.class, none);
    }

    /** Takes the service away again and forgets its records, so that no later test finds them. */
    @SuppressWarnings("unchecked")
    public static void withdraw() throws ReflectiveOperationException {
        java.lang.reflect.Field services = ShadowServiceManager.class.getDeclaredField("binderServices");
        services.setAccessible(true);
        ((Map<String, ?>) services.get(null)).remove("healthconnect");
        synchronized (RECORDS) {
            RECORDS.clear();
        }
    }

    @Implementation
    protected void insertRecords(List<Record> records, Executor executor,
                                 OutcomeReceiver<InsertRecordsResponse, HealthConnectException> callback) {
        synchronized (RECORDS) {
            RECORDS.addAll(records);
        }
        executor.execute(() -> callback.onResult(new InsertRecordsResponse(records)));
    }

    @Implementation
    protected <T> void aggregate(AggregateRecordsRequest<T> request, Executor executor,
                                 OutcomeReceiver<AggregateRecordsResponse<T>, HealthConnectException> callback) {
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) request.getTimeRangeFilter();
        Map<Integer, AggregateResult<?>> results = new HashMap<>();
        for (AggregationType<T> type : request.getAggregationTypes()) {
            long steps = 0;
            double calories = 0;
            Set<String> origins = new LinkedHashSet<>();
            synchronized (RECORDS) {
                for (Record record : RECORDS) {
                    Instant start = ((IntervalRecord) record).getStartTime();
                    if (start.isBefore(range.getStartTime()) || !start.isBefore(range.getEndTime())) continue;
                    if (type.equals(StepsRecord.STEPS_COUNT_TOTAL) && record instanceof StepsRecord) {
                        steps += ((StepsRecord) record).getCount();
                    } else if (type.equals(TotalCaloriesBurnedRecord.ENERGY_TOTAL) && record instanceof TotalCaloriesBurnedRecord) {
                        calories += ((TotalCaloriesBurnedRecord) record).getEnergy().getInCalories();
                    } else {
                        continue;
                    }
                    String origin = record.getMetadata().getDataOrigin().getPackageName();
                    origins.add(origin == null ? "" : origin);
                }
            }
            if (origins.isEmpty()) continue;
            Object total = type.equals(StepsRecord.STEPS_COUNT_TOTAL) ? (Object) steps : Energy.fromCalories(calories);
            results.put(type.getAggregationTypeIdentifier(), new AggregateResult<>(total).setDataOrigins(new ArrayList<>(origins)));
        }
        AggregateRecordsResponse<T> response = new AggregateRecordsResponse<>(results);
        executor.execute(() -> callback.onResult(response));
    }
}
