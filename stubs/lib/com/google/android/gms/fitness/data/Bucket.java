// Stand-in for Google Fit's Bucket: the data sets of one time bucket of an aggregated read.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class Bucket {
    private final List<DataSet> dataSets;

    Bucket(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    /** A bucket of these data sets (the history stand-in's aggregated reads). */
    public static Bucket of(List<DataSet> dataSets) {
        return new Bucket(dataSets);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) if (dataSet.getDataType() == dataType) return dataSet;
        return null;
    }
}
