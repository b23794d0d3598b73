/*
 * Adapts ProxyHelpers.transformEntry to the one-argument AccountData interface; INSTANCE is
 * shareable because no state is held.
 */
package proxy;

import java.util.Map;

import functions.AccountData;

class EntryMapper implements AccountData {
    public static final EntryMapper INSTANCE = new EntryMapper();

    public EntryMapper() {}

    @Override
    public Object invoke(Object obj) {
        // A non-entry argument fails this cast.
        return ProxyHelpers.transformEntry((Map.Entry) obj);
    }
}
