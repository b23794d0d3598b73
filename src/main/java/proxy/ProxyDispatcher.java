/*
 * Dynamic-proxy handler that keeps a class, a map, two kotlin.g_2 values and a list, and forwards
 * every proxied method call, together with all five, to ProxyHelpers.handleInvocation.
 */
package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

class ProxyDispatcher implements InvocationHandler {

    private final Class type;

    private final Map map;

    private final kotlin.g_2 firstLazy;

    private final kotlin.g_2 secondLazy;

    private final List parts;

    public ProxyDispatcher(Class cls, Map map, kotlin.g_2 firstLazy, kotlin.g_2 secondLazy, List list) {
        this.type = cls;
        this.map = map;
        this.firstLazy = firstLazy;
        this.secondLazy = secondLazy;
        this.parts = list;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // The helper's result goes straight back to the proxy's caller, so its type must fit the
        // invoked method's return type or the proxy call fails.
        return ProxyHelpers.handleInvocation(this.type, this.map, this.firstLazy, this.secondLazy, this.parts, proxy, method, args);
    }
}
