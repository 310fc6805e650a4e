/*
 * Answers every call on the game-properties proxy with a fresh AnalyticsTracker.userAndRoleProps()
 * object, built from the current user and role.
 */
package com.torsato.analytics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class GameInfoHandler implements InvocationHandler{

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return AnalyticsTracker.userAndRoleProps();
    }

}
