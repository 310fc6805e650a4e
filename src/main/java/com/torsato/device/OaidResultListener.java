/*
 * Receives an OAID result and stores it in owner.oaid. It swaps in an id from
 * IdGenerator.generate(key) for unusable values, then passes the final value to the wrapped
 * listener when there is one.
 */
package com.torsato.device;

import android.text.TextUtils;
import android.util.Log;

import com.torsato.listener.IResultListener;

class OaidResultListener implements IResultListener {
    final DeviceContext owner;
    final String key;
    final IResultListener listener;

    OaidResultListener(DeviceContext owner, String key, IResultListener listener) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onRet(String ret) {
        // The raw value is logged before any substitution, so the log can differ from the oaid
        // that ends up stored.
        Log.d("frameLib.diu", "getOaid result 02:" + ret);
        // An empty or all-zero OAID is replaced by a generated id
        if (TextUtils.isEmpty(ret) || ret.equals("00000000-0000-0000-0000-000000000000")
                || ret.equals("00000000000000000000000000000000")) {
            owner.oaid = IdGenerator.generate(key);
        } else {
            owner.oaid = ret;
        }
        // The listener gets owner.oaid, not ret. For example, an all-zero ret reaches it as the
        // generated id. With a null listener, only owner.oaid is updated.
        if (listener != null) {
            listener.onRet(owner.oaid);
        }
    }
}
