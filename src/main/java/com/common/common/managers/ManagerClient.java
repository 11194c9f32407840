/*
 * Maps manager interfaces to implementations that are chosen by class name at runtime.
 * registerManager builds the named class reflectively and caches a dynamic proxy over it, whose
 * calls go through CommonInvocationHandler. If nothing was registered, getManager builds the
 * interface name plus "Test" instead and caches that object directly, without a proxy. Both paths
 * share one map and lock on it, so a later registerManager simply replaces a cached fallback.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/***
 *  使用反射机制注册manager，获得动态代理。
 */
@Keep
public class ManagerClient {
    public final static String TAG = "COM-Client";
    private static final Map<Class<?>, Object> managerCache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> clazz)
    {
        // Only interfaces are accepted, matching registration, which wraps implementations in a
        // java.lang.reflect.Proxy that needs an interface.
        if (!clazz.isInterface())
        {
            throw new IllegalArgumentException("clazz must be interface");
        }

        synchronized (managerCache)
        {
            T instance = (T)managerCache.get(clazz);
            if (null == instance)
            {
                // not registered yet: fall back to the interface's "Test" implementation
                String defaultCls = clazz.getName() + "Test";

                instance = (T)newInstance(defaultCls);
                LogUtils.log(TAG,clazz.getName()+"的实现类还未注册或者没有被打入");

                // Neither a registered implementation nor a loadable Test class exists, so this
                // throws rather than returning null.
                if (null == instance )
                {
                    throw new IllegalArgumentException(clazz.getName() + " miss Test class");
                }

                managerCache.put(clazz, instance);
            }

            return instance;
        }
    }

    /**
     * Needs a public no-arg constructor; any failure, such as a missing class or constructor or an
     * exception inside the constructor, is logged and yields null.
     */
    private static Object newInstance(String implCls)
    {
        Object instance = null;
        try {
            instance = Class.forName(implCls).getConstructor().newInstance();

        } catch (Exception e) {
            LogUtils.log(TAG,implCls + "没有配置 newInstance");
        }
        return instance;
    }

    public static <T> void registerManager(Class<T> clazz, String implclassStr)
    {
        LogUtils.logMessage(implclassStr+"正在注册");

        if (!clazz.isInterface())
        {
            throw new IllegalArgumentException("clazz must be interface");
        }

        synchronized(managerCache)
        {
            // If the class cannot be built, any existing mapping for clazz stays as it was.
            Object instance = newInstance(implclassStr);
            if(null !=instance) {
                Object obj = Proxy.newProxyInstance(clazz.getClassLoader(),
                        new Class<?>[]{clazz},
                        new CommonInvocationHandler(instance)
                );

                managerCache.put(clazz, obj);
                LogUtils.log(TAG,implclassStr + "注册成功");
            }else{
                LogUtils.log(TAG,implclassStr + "没有配置");
            }

        }
    }

    /**
     * Drops the mapping, so the next getManager falls back to the Test class unless the interface
     * is registered again.
     */
    public  static  <T> void unregisterManager(Class<T> clazz){
        managerCache.remove(clazz);
    }
}
