/*
 * Stores a class and a map, and passes both to ProxyHelpers.evaluateTypeAndMap only when invoked.
 */
package proxy;

import java.util.Map;

import functions.ResultCallback;

class ClassMapInvoker implements ResultCallback {

    private final Class type;

    private final Map map;

    public ClassMapInvoker(Class cls, Map map) {
        this.type = cls;
        this.map = map;
    }

    @Override
    public Object invoke() {
        // Each call evaluates again; no result is cached.
        return ProxyHelpers.evaluateTypeAndMap(this.type, this.map);
    }
}
