// Stand-in for Google Fit's HistoryClient. There is no Fit service on this machine, so the history
// holds no data: daily totals are empty data sets and reads return no buckets and no data sets;
// inserts and deletes are accepted and keep nothing.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class HistoryClient {
    private final Context context;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context;
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        DataSource source = new DataSource.Builder()
                .setDataType(dataType)
                .setType(DataSource.TYPE_DERIVED)
                .setAppPackageName(context)
                .build();
        return Tasks.forResult(DataSet.builder(source).build());
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(new DataReadResponse(Collections.emptyList(), Collections.emptyList()));
    }

    public Task<Void> insertData(DataSet dataSet) {
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        return Tasks.forResult(null);
    }
}
