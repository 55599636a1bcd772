/*
 * Handler for dynamic proxies, working in one of two modes chosen by action. Action 0 treats
 * target as an interface Class and builds a no-op implementation. That implementation answers only
 * toString, hashCode and equals and returns null for everything else. Any other action treats
 * target as a DispatchCallback2. It turns each onInfoChanged call into a list of Integer
 * frequencies and dispatches that list. In both modes hashCode and equals follow proxy identity.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ProxyInvocationHandler implements InvocationHandler {
    public final int action;
    public final Object target;

    public ProxyInvocationHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Calls not answered below return this null, onInfoChanged included.
        Object result = null;
        switch (action) {
            default: {
                DispatchCallback2 handler = (DispatchCallback2) target;
                String methodName = method.getName();
                if (methodName != null) {
                    switch (methodName) {
                        case "onInfoChanged": {
                            // args is null for a no-argument call. A first argument that is not a
                            // List makes the call a no-op, and nothing is dispatched.
                            Object infos = args != null ? args[0] : null;
                            List list = (infos instanceof List ? (List) infos : null);
                            if (list != null) {
                                ArrayList frequencies = new ArrayList();
                                for (Object wifiInfo : list) {
                                    Integer freq;
                                    // Each element is read through a public getFrequency method.
                                    // Elements that are null, lack the method, throw or return a
                                    // non-Integer are skipped. For three elements where one lacks
                                    // the method, the handler receives a list of two.
                                    try {
                                        Method method2 = wifiInfo != null ? wifiInfo.getClass().getMethod("getFrequency") : null;
                                        Object frequency = (method2 != null) ? method2.invoke(wifiInfo) : null;
                                        freq = frequency instanceof Integer ? (Integer) frequency : null;
                                    } catch (Exception e) {
                                        freq = null;
                                    }

                                    if (freq != null) {
                                        frequencies.add(freq);
                                    }
                                }
                                // Dispatched even when every element was skipped and the list is
                                // empty.
                                handler.invoke(frequencies);
                            }
                            break;
                        }
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "LocalHotspotFrequencyWatch";
                        case "equals":
                            if (args != null)
                                result = args[0];
                            // A proxy equals only itself; a missing argument array gives false.
                            return (result == proxy ? Boolean.TRUE : Boolean.FALSE);
                    }
                }
                break;
            }
            case 0: {
                // In this mode every method other than the three below returns null.
                Class<?> callbackClass = (Class<?>) target;
                String methodName2 = method.getName();
                if (methodName2 != null) {
                    switch (methodName2) {
                        case "toString":
                            // A target class with simple name Listener yields Listener(no-op).
                            result = callbackClass.getSimpleName() + "(no-op)";
                            break;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            if (args != null)
                                result = kotlin.collections.ArraysKt.getOrNull(args, 0);
                            return (result == proxy ? Boolean.TRUE : Boolean.FALSE);
                    }

                }

                break;
            }
        }

        return result;
    }
}
