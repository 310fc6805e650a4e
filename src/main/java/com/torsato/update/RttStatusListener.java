/*
 * Receives the result of the rtt status report that RttClickListener starts, and only logs it
 * under FloatWindowController's tag; neither outcome changes any state.
 */
package com.torsato.update;

import android.util.Log;

import com.torsato.listener.ICommonListener;

class RttStatusListener implements ICommonListener {

    final RttClickListener owner;

    RttStatusListener(RttClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        Log.d(FloatWindowController.TAG, "rtt id status failed code:" + errorCode + ",msg:" + msg);
    }

    @Override
    public void onSuccess(int code, String data) {
        Log.d(FloatWindowController.TAG, "rtt id status success");
    }
}
