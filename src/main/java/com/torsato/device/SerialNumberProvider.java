/*
 * Returns the device serial number read from the ro.serialno system property through reflection.
 * It is always available and always returns some string.
 */
package com.torsato.device;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

class SerialNumberProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;

    SerialNumberProvider(DeviceContext owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getId() {
        // There are three outcomes: the property value; "unknown", the default passed to get when
        // the property is unset; or this literal "null" text when any reflective step throws.
        String serial = "null";
        try {
            // Read the hidden system property through reflection
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver argument c is ignored by invoke.
            serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
        }
        return serial;
    }
}
