/*
 * Applies a loaded page config on the main thread. A status of 1 attaches the device params as url
 * data, each configured button is added to the layout, and then the config url is loaded.
 */
package com.torsato.browser;

class LoadSuccessTask implements Runnable {
    final LoadCallback callback;
    final WebPageConfig response;

    LoadSuccessTask(LoadCallback callback, WebPageConfig response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // Any other status leaves extraData unchanged, so the url loads without device data.
        if (response.getStatus() == 1 && BrowserDialog.getActivity() != null) {
            callback.dialog.extraData = JsParams.deviceParams(BrowserDialog.getActivity());
        }
        if (callback.dialog.webLayout != null) {
            for (WebPageConfig.ButtonConfig buttonConfig : response.getButtons()) {
                callback.dialog.webLayout.addButton(buttonConfig);
            }
        }
        callback.dialog.loadUrlWithData(response.getUrl());
    }
}
