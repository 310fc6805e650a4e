/*
 * Share outcome callbacks, each told the channel number; a failure also gets a message.
 */
package com.torsato.listener;

public interface IShareListener {
    void onShareSucceed(int channel);

    void onShareFailed(int channel, String message);

    void onShareCancel(int channel);
}
