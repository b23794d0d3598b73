package app.factories;

import android.content.Context;

import java.util.List;

import kotlin.Triple;
import kotlin.coroutines.Continuation;

public interface FoodStreakApi {

    Object getFoodStreak(Continuation continuation);

    Object getStreakForDay(int i, Continuation continuation);

    Triple computeStreakProgress(List list, int i, int i2, int i3);

    Triple computeStreakSummary(List list, int i, int i2, int i3);

    Object resetFoodStreak(Continuation continuation);

    Object loadStreakHistory(Continuation continuation);

    Object syncFoodStreak(Continuation continuation);

    Object clearFoodStreak(Continuation continuation);

    Object markStreakDay(int i, Continuation continuation);

    Object showStreakReward(Context context, int i, Continuation continuation);

    Object tryIncreaseFoodStreakCounter(int i, boolean z, Continuation continuation);

    public abstract static class TryIncreaseDefaults {
        /**
         * Static bridge for calling tryIncreaseFoodStreakCounter with omitted arguments. i2 is a
         * bitmask of which arguments were left out, but only bit 2 is read, so i and continuation
         * always pass through unchanged.
         */
        public static Object tryIncreaseFoodStreakCounterDefault(FoodStreakApi foodStreakApi, int i, boolean z, Continuation continuation, int i2, Object obj) {
            // The trailing obj must be null; any non-null value throws instead of dispatching.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryIncreaseFoodStreakCounter");
            }
            // Bit 2 of the mask marks the boolean argument as omitted, so it falls back to false.
            return foodStreakApi.tryIncreaseFoodStreakCounter(i, (i2 & 2) != 0 ? false : z, continuation);
        }
    }
}
