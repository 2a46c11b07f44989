package com.common.common.managers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把接口代理上的调用转给注册的实现类: 按方法名与参数类型在实现类上查找同名公开方法
 */
public class CommonInvocationHandler implements InvocationHandler {
    private final Object impl;

    public CommonInvocationHandler(Object impl) {
        this.impl = impl;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method target = impl.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(impl, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
