// Stand-in for Google Fit's HistoryClient. There is no Fit service on this machine: the history is kept here, one per
// installed app (its application context), as a device's Fit would keep it. It holds the data points inserted into it
// (by the app's own writes, or by a test or try in the role of a tracker that records into Fit); a daily total sums
// today's points of a type, an aggregated read answers one bucket per bucket-length of its range, each summing that
// stretch, and a raw read the points of its sources' types in its range; a delete removes its types' points in its range.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final Map<Context, List<DataPoint>> HISTORY = new WeakHashMap<>();
    private final Context context;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context.getApplicationContext();
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return Tasks.forResult(total(dataType, day.getTimeInMillis(), day.getTimeInMillis() + TimeUnit.DAYS.toMillis(1)));
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS), end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        long step = request.getBucketDuration(TimeUnit.MILLISECONDS) > 0 ? request.getBucketDuration(TimeUnit.MILLISECONDS) : end - start + 1;
        for (long from = start; !request.getAggregatedDataTypes().isEmpty() && from <= end; from += step) {
            List<DataSet> sets = new ArrayList<>();
            for (DataType type : request.getAggregatedDataTypes()) sets.add(total(type, from, Math.min(from + step, end + 1)));
            buckets.add(Bucket.of(sets));
        }
        List<DataSet> dataSets = new ArrayList<>();
        for (DataSource source : request.getDataSources()) {
            DataSet set = DataSet.create(source);
            for (DataPoint point : points(source.getDataType(), start, end + 1)) set.add(point);
            dataSets.add(set);
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (HISTORY) {
            history().addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS), end = request.getEndTime(TimeUnit.MILLISECONDS);
        synchronized (HISTORY) {
            history().removeIf(p -> request.getDataTypes().contains(p.getDataType())
                    && p.getStartTime(TimeUnit.MILLISECONDS) >= start && p.getEndTime(TimeUnit.MILLISECONDS) <= end);
        }
        return Tasks.forResult(null);
    }

    private List<DataPoint> history() {
        return HISTORY.computeIfAbsent(context, c -> new ArrayList<>());
    }

    /** The points of a type that start in [from, to). */
    private List<DataPoint> points(DataType type, long from, long to) {
        List<DataPoint> out = new ArrayList<>();
        synchronized (HISTORY) {
            for (DataPoint p : history()) {
                long at = p.getStartTime(TimeUnit.MILLISECONDS);
                if (p.getDataType() == type && at >= from && at < to) out.add(p);
            }
        }
        return out;
    }

    /** Fit's derived total of a type over [from, to): one point summing each field, or no point when nothing was recorded. */
    private DataSet total(DataType type, long from, long to) {
        DataSource source = new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED).setAppPackageName("com.google.android.gms").build();
        DataSet set = DataSet.create(source);
        List<DataPoint> points = points(type, from, to);
        if (points.isEmpty()) return set;
        DataPoint sum = set.createDataPoint().setTimeInterval(from, to - 1, TimeUnit.MILLISECONDS);
        for (Field field : type.getFields()) {
            float total = 0;
            for (DataPoint p : points) total += p.getValue(field).asFloat();
            sum.getValue(field).setFloat(total);
        }
        set.add(sum);
        return set;
    }
}
