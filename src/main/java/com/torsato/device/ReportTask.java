/*
 * Timer task that hands each scheduled tick to the reporter's report method.
 */
package com.torsato.device;

import java.util.TimerTask;

class ReportTask extends TimerTask{
    final RoleReporter reporter;

    ReportTask(RoleReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.report();
    }
}
