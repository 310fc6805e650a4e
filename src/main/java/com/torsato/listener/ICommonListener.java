/*
 * Result callback: success carries a code and data text, and failure carries an error code and a
 * message.
 */
package com.torsato.listener;

public interface ICommonListener {
    void onSuccess(int code, String data);

    void onFailed(int errorCode, String msg);
}
