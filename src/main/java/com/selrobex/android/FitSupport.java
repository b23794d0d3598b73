/*
 * Queues a day's nutrition values, a single calorie value and a weight, and writes them to Google
 * Fit through one static client that all methods share. queueEntry and its wrappers add a
 * PendingSave to a static list and call connectAndSync, which builds the client once and then
 * either starts FitSyncService or calls fitClient.c(). flushQueue drains the list from its head.
 * For each entry it deletes weight if asked and calls saveToFit once per data type. It removes an
 * entry only after all of that entry's writes pass.
 */
package com.selrobex.android;

import android.content.Context;

import com.selrobex.android.domain.MacroCalories;
import com.selrobex.android.service.FitSyncService;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FitSupport {

    /**
     * Created once by buildClient and kept afterwards; it is not set back to null by
     * disconnectClient, so later calls reuse the same object.
     */
    private static com.google.android.gms.common.api.d_2 fitClient;
    /**
     * Oldest entry first; created lazily by queueEntry, so it stays null until something is queued
     * while Fit is enabled.
     */
    private static List<PendingSave> pendingSaves;

    /**
     * Read and cleared by takeConnectionResult; package visibility lets other code in this package
     * set it.
     */
    static com.google.android.gms.common.b_2 pendingResult;

    /**
     * Does nothing when the queue is empty or Fit is disabled in AppSettings. If fitClient.h() is
     * true the sync service starts; otherwise fitClient.c() is called unless fitClient.i() is
     * true. Any exception, including one from a null client after buildClient failed, is logged
     * and swallowed.
     */
    public static void connectAndSync(Context context) {
        try {
            if (pendingSaves == null || pendingSaves.size() == 0)
                return;

            if (!AppSettings.isFitEnabled(context))
                return;

            FitSupport.buildClient(context);

            if (fitClient.h()) {
                FitSupport.startSyncService(context);
            } else if (!fitClient.i()) {
                fitClient.c();
            }
        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
        }
    }

    /**
     * The different states a save can be in
     */
    public enum SaveState {
        Successful,
        Failed,
        Same
    }

    /**
     * Writes one day's values for dataType over what is already stored in that day's window, and
     * returns Successful, Failed or Same. It returns Failed without any request when the client is
     * missing or fitClient.h() is false, and on any exception.
     */
    private static SaveState saveToFit(Context context, com.google.android.gms.fitness.data.DataType dataType, HashMap<String, Double> dataToSave, int dayOffset) {

        // Both bounds cover the same local day, so every request below uses one window.
        long startDate = getDayStartMillis(dayOffset);
        long endDate = getDayEndMillis(dayOffset);

        if (fitClient == null || !fitClient.h())
            return SaveState.Failed;

        try {

            com.google.android.gms.fitness.data.DataSource.Builder dataSourceBuilder = new com.google.android.gms.fitness.data.DataSource.Builder();
            dataSourceBuilder.setAppPackageName(context);
            dataSourceBuilder.setDataType(dataType);
            dataSourceBuilder.setType(0);
            com.google.android.gms.fitness.data.DataSource dataSource = dataSourceBuilder.build();

            DataSet dataSet = DataSet.create(dataSource);

            // Create the data point to write
            if (DataType.TYPE_NUTRITION == dataType) {

                // Keys match those queueEntry puts in the map; a missing key just leaves that
                // nutrient out of the point.
                Double totalFatValue = dataToSave.get("fat.total");
                Double carbValue = dataToSave.get("carbs.total");
                Double proteinValue = dataToSave.get("protein");
                Double caloriesValue = dataToSave.get("calories");

                DataPoint nutritionDataPoint = dataSet.createDataPoint();
                nutritionDataPoint.setTimeInterval(startDate, endDate, TimeUnit.MILLISECONDS);

                if (totalFatValue != null) {
                    float __totalFatValue = (float) DateUtils.roundValue(totalFatValue.doubleValue(), MacroCalories.FAT.caloriesPerGram());
                    nutritionDataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_NUTRIENTS).setKeyValue("fat.total", __totalFatValue);
                }

                if (carbValue != null) {
                    float __carbValue = (float) DateUtils.roundValue(carbValue.doubleValue(), MacroCalories.CARBS.caloriesPerGram());
                    nutritionDataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_NUTRIENTS).setKeyValue("carbs.total", __carbValue);
                }

                if (proteinValue != null) {
                    float __proteinValue = (float) DateUtils.roundValue(proteinValue.doubleValue(), MacroCalories.PROTEIN.caloriesPerGram());
                    nutritionDataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_NUTRIENTS).setKeyValue("protein", __proteinValue);
                }

                if (caloriesValue != null) {
                    float __caloriesValue = (float) DateUtils.roundValue(caloriesValue.doubleValue(), MacroCalories.FAT.caloriesPerGram());
                    nutritionDataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_NUTRIENTS).setKeyValue("calories", __caloriesValue);
                }

                nutritionDataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_MEAL_TYPE).setInt(0);

                dataSet.add(nutritionDataPoint);

            } else {
                // Single-value types need ONE_VALUE_KEY in the map, as flushQueue builds it;
                // without it unboxing null throws and the method returns Failed.
                double doubleValue = dataToSave.get("ONE_VALUE_KEY").doubleValue();
                // Only DataType.TYPE_WEIGHT is rounded with roundValue(…, 2) and written to FIELD_WEIGHT. Other
                // single values go unrounded into FIELD_CALORIES.
                boolean needRounding = (dataType == DataType.TYPE_WEIGHT);
                float value = (float) (needRounding ? DateUtils.roundValue(doubleValue, 2) : doubleValue);
                DataPoint dataPoint = dataSet.createDataPoint();

                dataPoint.setTimeInterval(startDate, endDate, TimeUnit.MILLISECONDS);

                if (needRounding)
                    dataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_WEIGHT).setFloat(value);
                else
                    dataPoint.getValue(com.google.android.gms.fitness.data.Field.FIELD_CALORIES).setFloat(value);

                dataSet.add(dataPoint);
            }

            // The request built from the same source and window returns the data sets already
            // stored, so the day can be compared and cleared before writing.
            c.b.a.a.c.a.b_2.a_2 readRequestBuilder = new c.b.a.a.c.a.b_2.a_2();
            readRequestBuilder.a(dataSource);
            readRequestBuilder.a(startDate, endDate, TimeUnit.MILLISECONDS);

            c.b.a.a.c.a.b_2 readRequest = readRequestBuilder.a();

            c.b.a.a.c.b.b_2 readResult = (c.b.a.a.c.b.b_2)
                    c.b.a.a.c.c_2.h.a(fitClient, readRequest).a(10, TimeUnit.MINUTES);
            List<DataSet> dataSets = (List<DataSet>) readResult.c();
            int count = dataSets.get(0).getDataPoints().size();
            // Comparison and deletion happen only when the window already has points; an empty day
            // goes straight to the insert.
            if (dataSets.size() > 0 && count > 0) {
                if (DataType.TYPE_NUTRITION != dataType) {
                    double doubleValue = dataToSave.get("ONE_VALUE_KEY").doubleValue();
                    boolean useRounding = (dataType == DataType.TYPE_WEIGHT);
                    float recordedValue = (float) (useRounding ? DateUtils.roundValue(doubleValue, 2) : doubleValue);
                    DataPoint dp = (DataPoint) dataSets.get(0).getDataPoints().get(0);
                    // A single-value type counts as Same when any field of the first stored point
                    // equals the new value exactly as a float, e.g. new calories 350 against a
                    // stored 350.0; nutrition is never compared, so an existing day is always
                    // deleted and rewritten.
                    for (com.google.android.gms.fitness.data.Field field : dp.getDataType().getFields()) {
                        double val = dp.getValue(field).asFloat();
                        if (val == recordedValue) {
                            return SaveState.Same;
                        }
                    }
                }
                // The request built from the window and dataType clears the day's stored points of
                // this type, so the insert leaves one value for the day.
                c.b.a.a.c.a.a_2.a_3 deleteRequestBuilder = new c.b.a.a.c.a.a_2.a_3();
                deleteRequestBuilder.a(startDate, endDate, TimeUnit.MILLISECONDS);
                deleteRequestBuilder.a(dataType);
                c.b.a.a.c.a.a_2 deleteRequest = deleteRequestBuilder.a();

                Status deleteStatus = (Status) c.b.a.a.c.c_2.h.a(fitClient, deleteRequest)
                        .a(10, TimeUnit.MINUTES);
                // If deleteStatus.e() is false, only codes 14 or 15 from deleteStatus.b() end with
                // Failed; any other code falls through to the insert.
                if (!deleteStatus.e()) {
                    int errorCode = deleteStatus.b();
                    if (errorCode == 14 || errorCode == 15)
                        return SaveState.Failed;
                }
            }

            // Save in Google Fit
            Status insertStatus = (Status)
                   c.b.a.a.c.c_2.h.a(fitClient, dataSet)
                            .a(10, TimeUnit.MINUTES);

            if (insertStatus.e()) {
                return SaveState.Successful;
            }
            return SaveState.Failed;

        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
            return SaveState.Failed;
        }
    }

    /**
     * Calls fitClient.d() only when fitClient.h() is true; the client object is kept, so
     * buildClient will not make a new one.
     */
    public static void disconnectClient() {
        try {
            if (fitClient != null && fitClient.h())
                fitClient.d();
        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
        }
    }

    /**
     * Values below zero mean absent, and for diaryValue and weightValue Double.MIN_VALUE does too.
     * With no values at all, only a positive dayOffset is queued, as a date-only entry; otherwise
     * one PendingSave carries all the given values. For example, queueNutrition(ctx, 10, -1, 5,
     * 200, 0) stores a map with fat.total 10, protein 5 and calories 200. Nothing is queued while
     * Fit is disabled.
     */
    public static void queueEntry(Context context, double totalFatValue, double carbValue, double proteinValue, double caloriesValue, double diaryValue, double weightValue, int dayOffset) {
        if (!AppSettings.isFitEnabled(context))
            return;

        if (pendingSaves == null)
            pendingSaves = new ArrayList<>();

        // Zero counts as a value, so a nutrient of 0 is still saved.
        boolean hasNutritionValues = totalFatValue >= 0 ||
                carbValue >= 0 ||
                proteinValue >= 0 ||
                caloriesValue >= 0;

        if (!hasNutritionValues
                && (diaryValue == Double.MIN_VALUE || diaryValue < 0)
                && (weightValue == Double.MIN_VALUE || weightValue < 0)) {
            // No values at all, only the day itself is queued
            if (dayOffset > 0) {
                // A dayOffset of 0 or less with no values is dropped silently.
                pendingSaves.add(new PendingSave(dayOffset));
                connectAndSync(context);
            }
        } else {

            HashMap<String, Double> nutritionData = null;

            if (hasNutritionValues) {
                nutritionData = new HashMap<>();

                if (totalFatValue >= 0)
                    nutritionData.put("fat.total", totalFatValue);

                if (carbValue >= 0)
                    nutritionData.put("carbs.total", carbValue);

                if (proteinValue >= 0)
                    nutritionData.put("protein", proteinValue);

                // We only add calories if we have nutrition data
                if (caloriesValue >= 0 && nutritionData.size() > 0) {
                    // Calories alone therefore leave an empty but non-null map, which is still
                    // handed to PendingSave.
                    nutritionData.put("calories", caloriesValue);
                }
            }

            // Negative or MIN_VALUE diary and weight values are passed in as they are; flushQueue
            // skips them when writing.
            pendingSaves.add(new PendingSave(dayOffset, diaryValue, weightValue, nutritionData));
            connectAndSync(context);
        }
    }

    public static void queueNutrition(Context context, double totalFatValue, double carbValue, double proteinValue, double caloriesValue, int dayOffset) {
        // Each wrapper passes -1 for the values it does not set, which queueEntry treats as
        // absent.
        queueEntry(context, totalFatValue, carbValue, proteinValue, caloriesValue, -1, -1, dayOffset);
    }

    public static void queueSingleValue(Context context, double diaryValue, int dayOffset) {
        queueEntry(context, -1, -1, -1, -1, diaryValue, -1, dayOffset);
    }

    public static void queueDate(Context context, int dayOffset) {
        queueEntry(context, -1, -1, -1, -1, -1, -1, dayOffset);
    }

    public static void queueWeight(Context context, double weightValue, int dayOffset) {
        queueEntry(context, -1, -1, -1, -1, -1, weightValue, dayOffset);
    }

    /**
     * Clears points of dataType in the day's window; the returned status is not checked and
     * exceptions are only logged, so callers cannot tell whether anything was removed.
     */
    private static void deleteData(com.google.android.gms.fitness.data.DataType dataType, int dayOffset) {
        try {

            long startDate = getDayStartMillis(dayOffset);
            long endDate = getDayEndMillis(dayOffset);

            c.b.a.a.c.a.a_2.a_3 deleteRequestBuilder = new c.b.a.a.c.a.a_2.a_3();
            deleteRequestBuilder.a(startDate, endDate, TimeUnit.MILLISECONDS);
            deleteRequestBuilder.a(dataType);
            c.b.a.a.c.a.a_2 deleteRequest = deleteRequestBuilder.a();

            c.b.a.a.c.c_2.h.a(fitClient, deleteRequest)
                    .a(10, TimeUnit.MINUTES);

        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
        }
    }

    /**
     * Calendar.set(year, month, day) leaves the hour, minute, second and millisecond of the
     * DateUtils.getCalendarInstance() result unchanged, so the start of the day depends on those
     * fields and on that instance's time zone.
     */
    private static long getDayStartMillis(int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.getDateForOffset(dayOffset));

        Calendar forDate = DateUtils.getCalendarInstance();
        forDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        return forDate.getTimeInMillis();
    }

    // End of the day: one millisecond before the next day starts.
    private static long getDayEndMillis(int dayOffset) {
        return getDayStartMillis(dayOffset) + Constants.ONE_DAY_IN_MILLIS - 1;
    }

    /**
     * If the builder throws, fitClient stays null and the next call tries again. The client asks
     * for write scopes for activity, body and nutrition data, and gets the connection listeners
     * attached.
     */
    private static void buildClient(Context context) {
        if (fitClient != null)
            return;

        try {
            com.google.android.gms.common.api.d_2.a_2 bldr = new com.google.android.gms.common.api.d_2.a_2(context);
            bldr.a((com.google.android.gms.common.api.a_2) c.b.a.a.c.c_2.g);
            bldr.a(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
            bldr.a(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
            bldr.a(new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"));
            bldr.a(new FitConnectionFailedListener(context));
            bldr.a(new FitConnectionCallbacks());
            fitClient = bldr.a();
        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
        }
    }

    // Returns the stored connection result and clears it.
    public static com.google.android.gms.common.b_2 takeConnectionResult() {
        // A second call returns null until pendingResult is set again.
        com.google.android.gms.common.b_2 result = pendingResult;
        pendingResult = null;
        return result;
    }

    /**
     * Starts FitSyncService only with a context, fitClient.h() true and work queued; a failure to
     * start is ignored and leaves the entries queued.
     */
    public static void startSyncService(Context context) {
        if (context == null)
            return;

        if (fitClient == null || !fitClient.h())
            return;

        if (pendingSaves == null || pendingSaves.size() == 0)
            return;

        try {
            FitSyncService.start(context);
        } catch (Exception ex) {
            // Ignored.
        }
    }

    // Goes through the pending save requests and sends them to Google Fit.
    public static void flushQueue(Context context) {
        if (pendingSaves == null || pendingSaves.size() == 0)
            return;

        if (fitClient == null || !fitClient.h())
            return;

        try {
            // Each pass handles the head entry and at most 20 passes run per call. A head entry
            // that fails stays at index 0 and is retried on the next pass, so it can use every
            // pass and hold back the entries behind it.
            int cycleCount = 20;
            while (pendingSaves.size() > 0 && cycleCount > 0) {
                cycleCount--;
                PendingSave pendingSave = pendingSaves.get(0);
                boolean resultPassed = true;

                int dayOffset = pendingSave.getDayOffset();

                if (pendingSave.shouldDeleteWeight()) {
                    // This delete runs before any save, and its outcome does not affect
                    // resultPassed.
                    deleteData(DataType.TYPE_WEIGHT, dayOffset);
                }

                HashMap<String, Double> nutritionData = pendingSave.getMacros();

                if (nutritionData != null) {
                    SaveState result = saveToFit(context, DataType.TYPE_NUTRITION, nutritionData, dayOffset);
                    // Same and Successful both count as passed.
                    if (SaveState.Failed == result) {
                        resultPassed = false;
                    }
                }

                double diaryValue = pendingSave.getSingleValue();
                if (diaryValue != Double.MIN_VALUE && diaryValue >= 0) {
                    HashMap<String, Double> singleValue = new HashMap<>();
                    singleValue.put("ONE_VALUE_KEY", diaryValue);

                    // After one write fails, the entry's later writes are skipped, and the next
                    // pass repeats the whole entry, including parts that already succeeded.
                    if (resultPassed) {
                        SaveState result = saveToFit(context, DataType.TYPE_CALORIES_EXPENDED, singleValue, dayOffset);

                        if (SaveState.Failed == result) {
                            resultPassed = false;
                        }
                    }
                }

                double weightValue = pendingSave.getWeight();
                if (weightValue != Double.MIN_VALUE && weightValue >= 0) {
                    HashMap<String, Double> weightData = new HashMap<>();
                    weightData.put("ONE_VALUE_KEY", weightValue);

                    if (resultPassed) {
                        SaveState result = saveToFit(context, DataType.TYPE_WEIGHT, weightData, dayOffset);

                        if (SaveState.Failed == result) {
                            resultPassed = false;
                        }
                    }
                }

                if (resultPassed) {
                    // Only a fully passed entry is removed, so queue order is kept.
                    pendingSaves.remove(0);
                }
            }

            // Runs after every flush that gets this far, even while entries remain queued.
            disconnectClient();
        } catch (Exception ex) {
            DebugLog.logError("FitSupport", ex);
        }
    }
}
