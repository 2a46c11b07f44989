/*
 * Looks up an implementation of an interface in a shared, synchronized cache. registerManager
 * instantiates a named class and stores it behind a dynamic proxy with CommonInvocationHandler.
 * getManager returns the cached object; when none is registered, it instantiates the interface
 * name plus "Test" and caches that object directly. unregisterManager drops an entry, so the next
 * getManager falls back again.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import app.channel.ComLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理类的代理类，可以拿到类的实现类处理逻辑
 */
@Keep
public class ManagerClient {
    public static final String TAG = "COM-Client";


    /**
     * 注册每个接口的具体实现类
     */
    private static final Map<Class<?>, Object> managerCache = new HashMap<>();

    /**
     * 用来代理每个接口的方法的实现
     */
    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        // All cache reads and writes go through this lock because HashMap is not thread-safe.
        synchronized (managerCache) {
            Object manager = managerCache.get(clazz);
            if (manager == null) {
                // For example, com.x.Pay resolves to com.x.PayTest, built with its public no-arg
                // constructor and stored without the proxy.
                manager = newInstance(clazz.getName() + "Test");
                ComLogger.LogD(TAG, clazz.getName() + "的实现类还未注册或者没有被打入");
                if (manager == null) {
                    // A missing fallback is fatal: the lookup throws instead of returning null.
                    throw new IllegalArgumentException(clazz.getName() + " miss Test class");
                }
                managerCache.put(clazz, manager);
            }
            return (T) manager;
        }
    }

    private static Object newInstance(String implClsName) {
        Object obj;
        try {
            Class<?> aClass = Class.forName(implClsName);
            Constructor<?> constructor = aClass.getConstructor();
            obj = constructor.newInstance();
        } catch (Exception e) {
            ComLogger.LogD(TAG, implClsName + "没有配置 newInstance");
            obj = null;
        }
        return obj;
    }

    /**
     * 注册每个接口的实现类
     */
    public static <T> void registerManager(Class<T> clazz, String implClsName) {
        ComLogger.LogD(implClsName + "正在注册");
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        synchronized (managerCache) {
            Object impl = newInstance(implClsName);
            if (impl != null) {
                Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(),
                        new Class[]{clazz},
                        new CommonInvocationHandler(impl));
                // Replaces any earlier entry, including a cached Test fallback.
                managerCache.put(clazz, proxy);
                ComLogger.LogD(TAG, implClsName + "注册成功");
            } else {
                // A failed registration leaves any existing entry in place.
                ComLogger.LogD(TAG, implClsName + "没有配置");
            }
        }
    }

    public static <T> void unregisterManager(Class<T> clazz) {
        synchronized (managerCache) {
            managerCache.remove(clazz);
        }
    }


}
