/*
 * Answers every call on the dynamic-properties proxy, whatever the method, with a fresh
 * AnalyticsTracker.deviceProps() object.
 */
package com.torsato.analytics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class DeviceInfoHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args){
        return AnalyticsTracker.deviceProps();
    }

}
