// Stand-in for the Samsung Health data SDK's resolver. Without the platform the store holds no data,
// so every read and aggregate answers with no rows.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {
    public HealthDataResolver(HealthDataStore store, Handler handler) {
    }

    public HealthResultHolder<AggregateResult> aggregate(AggregateRequest request) {
        return new HealthResultHolder<>(new AggregateResult(Collections.emptyList()));
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        return new HealthResultHolder<>(new ReadResult(Collections.emptyList()));
    }

    /** A condition on a property; and() joins conditions. */
    public static class Filter {
        private final String text;

        private Filter(String text) {
            this.text = text;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(property + " = " + value);
        }

        public static Filter and(Filter first, Filter... others) {
            StringBuilder text = new StringBuilder("(" + first.text + ")");
            for (Filter other : others) text.append(" AND (").append(other.text).append(")");
            return new Filter(text.toString());
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static class AggregateRequest {
        private final String dataType;
        private final Filter filter;
        private final List<String> functions;
        private final List<String> groups;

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
            private final List<String> functions = new ArrayList<>();
            private final List<String> groups = new ArrayList<>();

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder addFunction(AggregateFunction function, String property, String alias) {
                functions.add(function + "(" + property + ") AS " + alias);
                return this;
            }

            public Builder addGroup(String property, String alias) {
                groups.add(property + " AS " + alias);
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
