package com.common.common.managers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every call on a manager proxy to the registered implementation, rethrowing what the
 * implementation throws.
 */
public class CommonInvocationHandler implements InvocationHandler {

    private final Object target;

    public CommonInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets proxy callers see the implementation's own exception. A checked
            // exception the interface does not declare reaches them as
            // UndeclaredThrowableException.
            throw e.getTargetException();
        }
    }
}
