/*
 * Returns the Wi-Fi MAC address, or "" when there is no WifiManager or no address, so getId never
 * returns null.
 */
package com.torsato.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

class MacAddressProvider implements DeviceContext.IdProvider {
    final DeviceContext owner;

    MacAddressProvider(DeviceContext owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getId() {
        // This code reads the static DeviceContext.context instead of a context of its own, so
        // that static field must be set before getId runs.
        WifiManager wifi = (WifiManager)
                DeviceContext.context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            String macAddr = wifi.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(macAddr)) {
                return macAddr;
            }
        }
        return "";
    }
}
