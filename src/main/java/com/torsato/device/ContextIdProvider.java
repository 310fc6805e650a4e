/*
 * Supplies the device id computed by SessionManager's singleton from the stored Context.
 * isAvailable is always true, so the result depends only on SessionManager.getDeviceId.
 */
package com.torsato.device;

import android.content.Context;

class ContextIdProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;
    final Context context;

    ContextIdProvider(DeviceContext owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getId() {
        return SessionManager.getInstance().getDeviceId(context);
    }
}
