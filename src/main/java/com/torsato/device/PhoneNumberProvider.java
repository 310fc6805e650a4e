/*
 * Returns the line-1 phone number from TelephonyManager. It reports itself available only when
 * READ_PHONE_STATE is granted.
 */
package com.torsato.device;

import android.content.Context;
import android.telephony.TelephonyManager;

class PhoneNumberProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;
    final Context context;

    PhoneNumberProvider(DeviceContext owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return PermissionChecker.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public String getId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value is passed through unchanged, so it may be null or empty when the number is not
        // known.
        return tm.getLine1Number();
    }
}
