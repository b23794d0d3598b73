/*
 * Builds nine lookup tables once, in the static initializer, each pairing client aggregate metric
 * constants with platform Health Connect aggregation types. The tables are split so that the
 * platform types within one table share a result kind, such as energy, length, mass, power or a
 * whole-number count. They live in private static fields and are reachable only through nine
 * no-argument getters, which hand back the same instance on every call. Getter letters do not all
 * match field letters: d() and f() return fields f and d, and e() and g() return fields g and e.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.FloorsClimbedRecord;
import android.health.connect.datatypes.HeartRateRecord;
import android.health.connect.datatypes.RestingHeartRateRecord;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.WheelchairPushesRecord;

import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord;
import androidx.health.connect.client.records.BasalMetabolicRateRecord;
import androidx.health.connect.client.records.DistanceRecord;
import androidx.health.connect.client.records.ElevationGainedRecord;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.HeightRecord;
import androidx.health.connect.client.records.HydrationRecord;
import androidx.health.connect.client.records.NutritionRecord;
import androidx.health.connect.client.records.PowerRecord;
import androidx.health.connect.client.records.SleepSessionRecord;
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord;
import androidx.health.connect.client.records.WeightRecord;

import java.util.Map;

// Maps client aggregate metrics to the matching platform aggregation types, grouped by result kind.
public abstract class q1_2 {
   /**
    * Floors climbed table, holding one entry, built from a single pair.
    */
   private static final Map a;
   /**
    * Duration table with two entries: exercise session and sleep session duration totals.
    */
   private static final Map b;
   /**
    * Energy table with five entries: active calories, basal calories, nutrition energy, nutrition
    * energy from fat, and total calories burned.
    */
   private static final Map c;
   /**
    * Length table with five entries: distance total, elevation gained total, and height average,
    * minimum and maximum; reached through f(), not d().
    */
   private static final Map d;
   /**
    * Count-valued table with nine entries for heart rate, resting heart rate, steps and wheelchair
    * pushes; reached through g(), not e().
    */
   private static final Map e;
   /**
    * Nutrient mass table with 39 nutrition totals, from biotin through zinc; reached through d(),
    * not f().
    */
   private static final Map f;
   /**
    * Weight table with three entries: average, minimum and maximum; reached through e(), not g().
    */
   private static final Map g;
   /**
    * Power table with three entries: average, maximum and minimum.
    */
   private static final Map h;
   /**
    * Hydration table, holding one entry for total volume, built from a single pair.
    */
   private static final Map i;

   /**
    * Returns the floors climbed table; like every getter here, it returns the one instance created
    * at class load, so repeated calls give the same object.
    */
   public static final Map a() {
      return a;
   }

   public static final Map b() {
      return b;
   }

   public static final Map c() {
      return c;
   }

   /**
    * Returns field f, the 39-entry nutrient mass table, not field d.
    */
   public static final Map d() {
      return f;
   }

   /**
    * Returns field g, the weight table, not field e.
    */
   public static final Map e() {
      return g;
   }

   /**
    * Returns field d, the length table holding distance, elevation and height, not field f.
    */
   public static final Map f() {
      return d;
   }

   /**
    * Returns field e, the count table holding heart rate, resting heart rate, steps and wheelchair
    * pushes, not field g.
    */
   public static final Map g() {
      return e;
   }

   public static final Map h() {
      return h;
   }

   public static final Map i() {
      return i;
   }

   static {
      // Tables a and i are built with k0_2.f from a single pair; every other table is built with
      // k0_2.l from several pairs.
      a = kotlin.collections.k0_2.f(kotlin.m_2.a(androidx.health.connect.client.records.s_2.h, FloorsClimbedRecord.FLOORS_CLIMBED_TOTAL));
      b = kotlin.collections.k0_2.l(kotlin.m_2.a(ExerciseSessionRecord.m, android.health.connect.datatypes.ExerciseSessionRecord.EXERCISE_DURATION_TOTAL),
            kotlin.m_2.a(SleepSessionRecord.j, android.health.connect.datatypes.SleepSessionRecord.SLEEP_DURATION_TOTAL));
      // Nutrition energy keys g0 and h0 go here rather than into the nutrient table f, so a lookup
      // for either must use c().
      c = kotlin.collections.k0_2.l(kotlin.m_2.a(ActiveCaloriesBurnedRecord.i, android.health.connect.datatypes.ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL),
            kotlin.m_2.a(BasalMetabolicRateRecord.g, android.health.connect.datatypes.BasalMetabolicRateRecord.BASAL_CALORIES_TOTAL),
            kotlin.m_2.a(NutritionRecord.g0, android.health.connect.datatypes.NutritionRecord.ENERGY_TOTAL),
            kotlin.m_2.a(NutritionRecord.h0, android.health.connect.datatypes.NutritionRecord.ENERGY_FROM_FAT_TOTAL),
            kotlin.m_2.a(TotalCaloriesBurnedRecord.i, android.health.connect.datatypes.TotalCaloriesBurnedRecord.ENERGY_TOTAL));
      // Height average, minimum and maximum share this table with distance and elevation because
      // all of them yield lengths.
      d = kotlin.collections.k0_2.l(kotlin.m_2.a(DistanceRecord.i, android.health.connect.datatypes.DistanceRecord.DISTANCE_TOTAL),
            kotlin.m_2.a(ElevationGainedRecord.j, android.health.connect.datatypes.ElevationGainedRecord.ELEVATION_GAINED_TOTAL),
            kotlin.m_2.a(HeightRecord.g, android.health.connect.datatypes.HeightRecord.HEIGHT_AVG),
            kotlin.m_2.a(HeightRecord.h, android.health.connect.datatypes.HeightRecord.HEIGHT_MIN),
            kotlin.m_2.a(HeightRecord.i, android.health.connect.datatypes.HeightRecord.HEIGHT_MAX));
      // For heart rate, t_2.h to t_2.k map in order to average, minimum, maximum and measurement
      // count; k0_2.f to k0_2.h map to resting average, minimum and maximum.
      e = kotlin.collections.k0_2.l(kotlin.m_2.a(androidx.health.connect.client.records.t_2.h, HeartRateRecord.BPM_AVG),
            kotlin.m_2.a(androidx.health.connect.client.records.t_2.i, HeartRateRecord.BPM_MIN),
            kotlin.m_2.a(androidx.health.connect.client.records.t_2.j, HeartRateRecord.BPM_MAX),
            kotlin.m_2.a(androidx.health.connect.client.records.t_2.k, HeartRateRecord.HEART_MEASUREMENTS_COUNT),
            kotlin.m_2.a(androidx.health.connect.client.records.k0_2.f, RestingHeartRateRecord.BPM_AVG),
            kotlin.m_2.a(androidx.health.connect.client.records.k0_2.g, RestingHeartRateRecord.BPM_MIN),
            kotlin.m_2.a(androidx.health.connect.client.records.k0_2.h, RestingHeartRateRecord.BPM_MAX),
            kotlin.m_2.a(androidx.health.connect.client.records.q0_2.h, StepsRecord.STEPS_COUNT_TOTAL),
            kotlin.m_2.a(androidx.health.connect.client.records.t0_2.h, WheelchairPushesRecord.WHEEL_CHAIR_PUSHES_COUNT_TOTAL));
      // Every one of the 39 pairs maps a nutrition key to that nutrient's platform total; only the
      // energy totals are kept in c.
      f = kotlin.collections.k0_2.l(kotlin.m_2.a(NutritionRecord.d0, android.health.connect.datatypes.NutritionRecord.BIOTIN_TOTAL),
            kotlin.m_2.a(NutritionRecord.e0, android.health.connect.datatypes.NutritionRecord.CAFFEINE_TOTAL),
            kotlin.m_2.a(NutritionRecord.f0, android.health.connect.datatypes.NutritionRecord.CALCIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.i0, android.health.connect.datatypes.NutritionRecord.CHLORIDE_TOTAL),
            kotlin.m_2.a(NutritionRecord.j0, android.health.connect.datatypes.NutritionRecord.CHOLESTEROL_TOTAL),
            kotlin.m_2.a(NutritionRecord.k0, android.health.connect.datatypes.NutritionRecord.CHROMIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.l0, android.health.connect.datatypes.NutritionRecord.COPPER_TOTAL),
            kotlin.m_2.a(NutritionRecord.m0, android.health.connect.datatypes.NutritionRecord.DIETARY_FIBER_TOTAL),
            kotlin.m_2.a(NutritionRecord.n0, android.health.connect.datatypes.NutritionRecord.FOLATE_TOTAL),
            kotlin.m_2.a(NutritionRecord.o0, android.health.connect.datatypes.NutritionRecord.FOLIC_ACID_TOTAL),
            kotlin.m_2.a(NutritionRecord.p0, android.health.connect.datatypes.NutritionRecord.IODINE_TOTAL),
            kotlin.m_2.a(NutritionRecord.q0, android.health.connect.datatypes.NutritionRecord.IRON_TOTAL),
            kotlin.m_2.a(NutritionRecord.r0, android.health.connect.datatypes.NutritionRecord.MAGNESIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.s0, android.health.connect.datatypes.NutritionRecord.MANGANESE_TOTAL),
            kotlin.m_2.a(NutritionRecord.t0, android.health.connect.datatypes.NutritionRecord.MOLYBDENUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.u0, android.health.connect.datatypes.NutritionRecord.MONOUNSATURATED_FAT_TOTAL),
            kotlin.m_2.a(NutritionRecord.v0, android.health.connect.datatypes.NutritionRecord.NIACIN_TOTAL),
            kotlin.m_2.a(NutritionRecord.w0, android.health.connect.datatypes.NutritionRecord.PANTOTHENIC_ACID_TOTAL),
            kotlin.m_2.a(NutritionRecord.x0, android.health.connect.datatypes.NutritionRecord.PHOSPHORUS_TOTAL),
            kotlin.m_2.a(NutritionRecord.y0, android.health.connect.datatypes.NutritionRecord.POLYUNSATURATED_FAT_TOTAL),
            kotlin.m_2.a(NutritionRecord.z0, android.health.connect.datatypes.NutritionRecord.POTASSIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.A0, android.health.connect.datatypes.NutritionRecord.PROTEIN_TOTAL),
            kotlin.m_2.a(NutritionRecord.B0, android.health.connect.datatypes.NutritionRecord.RIBOFLAVIN_TOTAL),
            kotlin.m_2.a(NutritionRecord.C0, android.health.connect.datatypes.NutritionRecord.SATURATED_FAT_TOTAL),
            kotlin.m_2.a(NutritionRecord.D0, android.health.connect.datatypes.NutritionRecord.SELENIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.E0, android.health.connect.datatypes.NutritionRecord.SODIUM_TOTAL),
            kotlin.m_2.a(NutritionRecord.F0, android.health.connect.datatypes.NutritionRecord.SUGAR_TOTAL),
            kotlin.m_2.a(NutritionRecord.G0, android.health.connect.datatypes.NutritionRecord.THIAMIN_TOTAL),
            kotlin.m_2.a(NutritionRecord.H0, android.health.connect.datatypes.NutritionRecord.TOTAL_CARBOHYDRATE_TOTAL),
            kotlin.m_2.a(NutritionRecord.I0, android.health.connect.datatypes.NutritionRecord.TOTAL_FAT_TOTAL),
            kotlin.m_2.a(NutritionRecord.K0, android.health.connect.datatypes.NutritionRecord.UNSATURATED_FAT_TOTAL),
            kotlin.m_2.a(NutritionRecord.L0, android.health.connect.datatypes.NutritionRecord.VITAMIN_A_TOTAL),
            kotlin.m_2.a(NutritionRecord.M0, android.health.connect.datatypes.NutritionRecord.VITAMIN_B12_TOTAL),
            kotlin.m_2.a(NutritionRecord.N0, android.health.connect.datatypes.NutritionRecord.VITAMIN_B6_TOTAL),
            kotlin.m_2.a(NutritionRecord.O0, android.health.connect.datatypes.NutritionRecord.VITAMIN_C_TOTAL),
            kotlin.m_2.a(NutritionRecord.P0, android.health.connect.datatypes.NutritionRecord.VITAMIN_D_TOTAL),
            kotlin.m_2.a(NutritionRecord.Q0, android.health.connect.datatypes.NutritionRecord.VITAMIN_E_TOTAL),
            kotlin.m_2.a(NutritionRecord.R0, android.health.connect.datatypes.NutritionRecord.VITAMIN_K_TOTAL),
            kotlin.m_2.a(NutritionRecord.S0, android.health.connect.datatypes.NutritionRecord.ZINC_TOTAL));
      // Weight keys g, h and i map to average, minimum and maximum in that order.
      g = kotlin.collections.k0_2.l(kotlin.m_2.a(WeightRecord.g, android.health.connect.datatypes.WeightRecord.WEIGHT_AVG),
            kotlin.m_2.a(WeightRecord.h, android.health.connect.datatypes.WeightRecord.WEIGHT_MIN),
            kotlin.m_2.a(WeightRecord.i, android.health.connect.datatypes.WeightRecord.WEIGHT_MAX));
      // Keys are listed as i, k, j, so i is average, k is maximum and j is minimum; the pairing,
      // not the listing order, decides each match.
      h = kotlin.collections.k0_2.l(kotlin.m_2.a(PowerRecord.i, android.health.connect.datatypes.PowerRecord.POWER_AVG),
            kotlin.m_2.a(PowerRecord.k, android.health.connect.datatypes.PowerRecord.POWER_MAX),
            kotlin.m_2.a(PowerRecord.j, android.health.connect.datatypes.PowerRecord.POWER_MIN));
      // Hydration's one key maps to the platform total volume aggregation.
      i = kotlin.collections.k0_2.f(kotlin.m_2.a(HydrationRecord.i, android.health.connect.datatypes.HydrationRecord.VOLUME_TOTAL));
   }
}
