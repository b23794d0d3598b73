/*
 * Defines a protobuf-lite message that holds an optional time spec and a repeated list of data
 * types. Its nested Builder forwards each setter to the message instance it wraps. The private
 * setters record the time spec's presence in bit 0 of bitField0_, and append to the list only
 * after making it modifiable. The overridden t dispatch supplies new instances, builders, the
 * field table, the shared default instance and a lazily created parser.
 */
package androidx.health.platform.client.proto;

/**
 * Message holding a time spec and a list of data types.
 */
final class r1_2 extends GeneratedMessageLite implements
        z0_2 {
    // Field number of the time spec.
    public static final int TIME_SPEC_FIELD_NUMBER = 1;

    // Field number of the repeated data types.
    public static final int DATA_TYPE_FIELD_NUMBER = 2;
    /**
     * A single shared instance serves as GET_DEFAULT_INSTANCE's answer and as the prototype that
     * newBuilder and parseFrom start from.
     */
    private static final r1_2 DEFAULT_INSTANCE = new r1_2();

    /**
     * Declared volatile so that a parser assigned under the lock in GET_PARSER is visible to other
     * threads that read it without locking.
     */
    private static volatile g1_2 PARSER;

    static {
        M(r1_2.class, DEFAULT_INSTANCE);
    }

    /**
     * Builder for the message holding a time spec and a list of data types.
     */
    public static final class Builder extends
            GeneratedMessageLite.a_2 implements
            z0_2 {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         *  Sets the time spec.
         */
        public Builder setTimeSpec(s2_2 value) {
            t();
            ((r1_2) b).setTimeSpec(value);
            return this;
        }

        /**
         *  Adds a data type.
         */
        public Builder addDataType(s_2 value) {
            t();
            ((r1_2) b).addDataType(value);
            return this;
        }
    }

    private int bitField0_;
    private s2_2 timeSpec_;
    private k0_2.d_2 dataType_;

    private r1_2() {
        dataType_ = u();
    }

    private void addDataType(s_2 value) {
        // Calling getClass() throws NullPointerException on a null value before the list is
        // touched.
        value.getClass();
        // Must run before add, because the current list may not accept changes.
        T();
        dataType_.add(value);
    }

    // Replaces the data type list with a mutable copy if it is not modifiable.
    private void T() {
        if (!dataType_.p()) {
            dataType_ = G(dataType_);
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.p();
    }

    public static r1_2 parseFrom(byte[] input) {
        return (r1_2) K(DEFAULT_INSTANCE, input);
    }

    private void setTimeSpec(s2_2 value) {
        value.getClass();
        timeSpec_ = value;
        // Bit 0 marks the time spec as set, and nothing in this class clears it.
        bitField0_ |= 0x00000001;
    }

    @Override
    protected final Object t(
            MethodToInvoke method,
            Object arg0, Object arg1
    ) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new r1_2();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names the three fields, followed by s_2.class as the element type of the
                // repeated dataType_ list.
                Object[] objects = new Object[] {
                        "bitField0_",
                        "timeSpec_",
                        "dataType_",
                        s_2.class,
                };
                String info = "";
                return I(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                g1_2 parser = PARSER;
                if (parser == null) {
                    synchronized (r1_2.class) {
                        parser = PARSER;
                        // Re-reading under the lock ensures that threads racing past the first
                        // check still create only one parser.
                        if (parser == null) {
                            parser = new b_2(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        // Any MethodToInvoke value not handled above ends up here.
        throw new UnsupportedOperationException();
    }
}
