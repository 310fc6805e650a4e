/*
 * Receives either a parsed WebPageConfig or a failure code with a reason.
 */
package com.torsato.listener;

import com.torsato.browser.WebPageConfig;

public interface LoadListener {
    void onSuccess(WebPageConfig response);

    void onFailed(int code, String reason);
}
