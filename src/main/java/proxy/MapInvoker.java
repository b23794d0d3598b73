/*
 * Defers ProxyHelpers.evaluateMap on the stored map until invoke is called.
 */
package proxy;

import java.util.Map;

import functions.ResultCallback;

class MapInvoker implements ResultCallback {

    private final Map map;

    public MapInvoker(Map map) {
        this.map = map;
    }

    @Override
    public Object invoke() {
        // Each call evaluates again.
        return ProxyHelpers.evaluateMap(this.map);
    }
}
