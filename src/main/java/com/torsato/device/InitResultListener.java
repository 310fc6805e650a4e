/*
 * Handles a completion callback by ignoring its argument. It reports the owner's current oaid
 * through ReportManager with three DeviceContext report types, then saves the same value in
 * preferences under PREF_KEY_OAID.
 */
package com.torsato.device;

import com.torsato.listener.IResultListener;

class InitResultListener implements IResultListener {
    final DeviceContext owner;

    InitResultListener(DeviceContext owner) {
        this.owner = owner;
    }

    @Override
    public void onRet(String ret) {
        ReportManager.getInstance().report(DeviceContext.REPORT_TYPE_A, DeviceContext.REPORT_TYPE_B,
                DeviceContext.REPORT_TYPE_C, owner.oaid);
        // This call uses the static DeviceContext.context, so that context must already be set
        // when the callback fires.
        PreferenceStore.saveValue(DeviceContext.context, DeviceContext.PREF_KEY_OAID,
                owner.oaid);

    }
}
