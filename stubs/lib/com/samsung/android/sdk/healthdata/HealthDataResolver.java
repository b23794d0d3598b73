// Stand-in for the Samsung Health data SDK's resolver, over the rows its store's platform keeps (see
// HealthDataStore): an insert records rows of a data type (as a tracker's or the Samsung Health app's own write
// would), a read answers the rows of its type that its filter holds for, and an aggregate sums its properties over
// those rows, one row per value of its group property.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class HealthDataResolver {
    private final HealthDataStore store;

    /**
     * The handler is not kept: results reach a result listener on the main thread whatever handler
     * is passed, unlike the SDK, which delivers callbacks on the given handler.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * No write permission is checked here, unlike the SDK, which refuses data types the app holds
     * no permission for. The same HealthData objects are stored, each tagged with the request's
     * data type.
     */
    public HealthResultHolder<Integer> insert(InsertRequest request) {
        List<HealthData> rows = store.rows();
        synchronized (rows) {
            for (HealthData data : request.data) {
                data.dataType = request.dataType;
                rows.add(data);
            }
        }
        return new HealthResultHolder<>(request.data.size());
    }

    public HealthResultHolder<AggregateResult> aggregate(AggregateRequest request) {
        Map<Object, HealthData> groups = new LinkedHashMap<>();
        for (HealthData row : rows(request.dataType, request.filter)) {
            // Only the first group's property is used, and its alias is never written into the
            // group row, so a caller cannot read the grouped value back from the result as it can
            // with the SDK.
            HealthData group = groups.computeIfAbsent(request.groups.isEmpty() ? "" : row.get(request.groups.get(0)[0]), key -> new HealthData());
            for (String[] function : request.functions) {
                Object value = row.get(function[0]);
                Object sum = group.get(function[1]);
                group.putFloat(function[1], (sum == null ? 0 : ((Number) sum).floatValue()) + (value instanceof Number ? ((Number) value).floatValue() : 0));
            }
        }
        return new HealthResultHolder<>(new AggregateResult(new ArrayList<>(groups.values())));
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        return new HealthResultHolder<>(new ReadResult(rows(request.dataType, request.filter)));
    }

    private List<HealthData> rows(String dataType, Filter filter) {
        List<HealthData> out = new ArrayList<>();
        List<HealthData> rows = store.rows();
        synchronized (rows) {
            for (HealthData row : rows) {
                if (dataType.equals(row.dataType) && (filter == null || filter.holds.test(row))) out.add(row);
            }
        }
        return out;
    }

    /** A condition on a property; and() joins conditions. */
    public static class Filter {
        private final String text;
        private final Predicate<HealthData> holds;

        private Filter(String text, Predicate<HealthData> holds) {
            this.text = text;
            this.holds = holds;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(property + " = " + value, row -> {
                Object own = row.get(property);
                return own instanceof Number && value instanceof Number
                        ? ((Number) own).doubleValue() == ((Number) value).doubleValue() : Objects.equals(own, value);
            });
        }

        public static Filter and(Filter first, Filter... others) {
            StringBuilder text = new StringBuilder("(" + first.text + ")");
            Predicate<HealthData> holds = first.holds;
            for (Filter other : others) {
                text.append(" AND (").append(other.text).append(")");
                holds = holds.and(other.holds);
            }
            return new Filter(text.toString(), holds);
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static class AggregateRequest {
        private final String dataType;
        private final Filter filter;
        private final List<String[]> functions;
        private final List<String[]> groups;

        private AggregateRequest(Builder builder) {
            dataType = builder.dataType;
            filter = builder.filter;
            functions = builder.functions;
            groups = builder.groups;
        }

        public enum AggregateFunction {
            SUM
        }

        public static class Builder {
            private String dataType;
            private Filter filter;
            private final List<String[]> functions = new ArrayList<>();
            private final List<String[]> groups = new ArrayList<>();

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            /**
             * The function argument is ignored and every function sums, while the SDK also offers
             * other functions such as minimum, maximum and average.
             */
            public Builder addFunction(AggregateFunction function, String property, String alias) {
                functions.add(new String[] {property, alias});
                return this;
            }

            public Builder addGroup(String property, String alias) {
                groups.add(new String[] {property, alias});
                return this;
            }

            public AggregateRequest build() {
                return new AggregateRequest(this);
            }
        }
    }

    public static class ReadRequest {
        private final String dataType;
        private final String[] properties;
        private final Filter filter;

        private ReadRequest(Builder builder) {
            dataType = builder.dataType;
            properties = builder.properties;
            filter = builder.filter;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            /**
             * The properties are held but never read: a read returns whole rows with every stored
             * value, not only the properties asked for.
             */
            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(this);
            }
        }
    }

    /** Rows to record under a data type. */
    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> data = new ArrayList<>();

        private InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }

    /** The rows of an aggregate; close() releases them. */
    public static class AggregateResult implements Iterable<HealthData> {
        private List<HealthData> rows;

        AggregateResult(List<HealthData> rows) {
            this.rows = rows;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return rows.iterator();
        }

        public void close() {
            rows = Collections.emptyList();
        }
    }

    /** The rows of a read; close() releases them. */
    public static class ReadResult implements Iterable<HealthData> {
        private List<HealthData> rows;

        ReadResult(List<HealthData> rows) {
            this.rows = rows;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return rows.iterator();
        }

        public void close() {
            rows = Collections.emptyList();
        }
    }
}
