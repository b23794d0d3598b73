/*
 * Groups an empty abstract food-group use case base and a value type pairing a food id with a
 * group id.
 */
package com.selrobex.android.usecase;

public interface FoodGroupUseCases {

    public abstract class AbstractFoodGroupUseCase {
    }

    public final class FoodGroupParams {
        private long foodId;
        private long groupId;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Rejects null and any other type here, since instanceof is false for null.
            if (!(other instanceof FoodGroupParams)) {
                return false;
            }
            FoodGroupParams it = (FoodGroupParams) other;
            return this.foodId == it.foodId && this.groupId == it.groupId;
        }

        @Override
        public int hashCode() {
            // Combines the two Long hashes as 31 times the food hash plus the group hash; for
            // example, foodId 1 and groupId 2 give 31 * 1 + 2 = 33.
            return (Long.valueOf(this.foodId).hashCode() * 31) + Long.valueOf(this.groupId).hashCode();
        }

        @Override
        public String toString() {
            return "Params(foodId=" + this.foodId + ", groupId=" + this.groupId + ")";
        }
    }
}
