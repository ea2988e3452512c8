package mvp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * No op implementation of arbitrary interfaces and classes.
 * This breaks if the code presumes a specific implementation.
 */
final class NoOp {

    private NoOp() {
    }

    /**
     * The cast holds because the proxy implements exactly the requested type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> type) {
        // Type must be an interface, since Proxy cannot subclass a concrete class.
        return (T) Proxy.newProxyInstance(
                type.getClassLoader(),
                new Class<?>[]{type},
                DEFAULT_VALUE);
    }

    /**
     * One shared handler serves every proxy because it keeps no state.
     */
    private static final InvocationHandler DEFAULT_VALUE = new DefaultValueInvocationHandler();

    // handle all unimplemented methods from interface by returning default value for its type
    private static class DefaultValueInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return Defaults.defaultValue(method.getReturnType());
        }
    }
}
