/*
 * Turns a View click into a call of handleClick on the ClickHandler it was built with.
 */
package com.torsato.update;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final ClickHandler target;

    ViewClickListener(ClickHandler target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.handleClick();
    }
}
