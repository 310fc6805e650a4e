/*
 * Handles a tap on one configured overlay button: the button's type selects closing or sharing
 * through the page's action callbacks, or back, reload or forward navigation in its web view. The
 * click is then reported with the page key, the current URL and the type's numeric code.
 */
package com.torsato.browser;

import android.view.View;

import com.torsato.analytics.AnalyticsTracker;

class ButtonClickListener implements View.OnClickListener {
    final WebPageLayout owner;
    final WebPageConfig.ButtonConfig button;

    ButtonClickListener(WebPageLayout owner, WebPageConfig.ButtonConfig button) {
        this.owner = owner;
        this.button = button;
    }

    /**
     * addButton only attaches this listener to buttons whose type is non-null, which both the
     * switch and the code lookup below depend on.
     */
    @Override
    public void onClick(View v) {
        switch (button.getType()) {
            case Close:
                if (owner.listener != null) {
                    owner.listener.close();
                }
                break;
            case GoBack:
                if (owner.webView != null) {
                    owner.webView.goBack();
                }
                break;
            case Refresh:
                if (owner.webView != null) {
                    owner.webView.reload();
                }
                break;
            case GoForward:
                if (owner.webView != null) {
                    owner.webView.goForward();
                }
                break;
            case Share:
                if (owner.listener != null) {
                    owner.listener.share();
                }
                break;
        }

        // Runs after every branch, Close included; the URL is null without a web view, and the
        // type is sent as its wire code, so GoBack reports "2".
        AnalyticsTracker.trackButtonClick(owner.getContext(),owner.pageKey,owner.webView != null ? owner.webView.getUrl() : null,String.valueOf(button.getType().code));
    }
}
