/*
 * Immutable value holding one int weight; equality, hashing and text form all depend on that int
 * alone.
 */
package com.selrobex.android.cores.core_entity.domain;

public final class SaveWeightMeasure {

    private final int weight;

    public SaveWeightMeasure(int weight) {
        this.weight = weight;
    }

    public final int getWeight() {
        return this.weight;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SaveWeightMeasure)) {
            return false;
        }
        return this.weight == ((SaveWeightMeasure) obj).weight;
    }

    /**
     * Consistent with equals: equal weights give equal Integer.hashCode results, and a weight of
     * 70 hashes to 70.
     */
    public int hashCode() {
        return Integer.hashCode(this.weight);
    }

    public String toString() {
        return "SaveWeightMeasure(weight=" + this.weight + ")";
    }
}
