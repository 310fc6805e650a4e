/*
 * Returns the SIM serial number from TelephonyManager. It reports itself available only when
 * READ_PHONE_STATE is granted.
 */
package com.torsato.device;

import android.content.Context;
import android.telephony.TelephonyManager;

class SimSerialProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;
    final Context context;

    SimSerialProvider(DeviceContext owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return PermissionChecker.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public String getId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value is returned as-is, with no null or empty normalisation, unlike ImeiProvider.
        return telephonyManager.getSimSerialNumber();
    }
}
