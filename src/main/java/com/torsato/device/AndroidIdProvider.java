/*
 * Supplies the device's ANDROID_ID from Settings.Secure as one DeviceContext.IdProvider.
 * isAvailable returns true unconditionally, so callers always go on to getId, and whatever the
 * settings lookup yields is returned as it is.
 */
package com.torsato.device;

import android.content.Context;
import android.provider.Settings;

class AndroidIdProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;
    final Context context;

    AndroidIdProvider(DeviceContext owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
