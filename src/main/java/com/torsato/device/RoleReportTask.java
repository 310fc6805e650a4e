/*
 * Timer task that sends a role report through NetworkClient for the activity and role it was built
 * with.
 */
package com.torsato.device;

import android.app.Activity;
import android.util.Log;

import com.torsato.bean.RoleInfo;
import com.torsato.network.NetworkClient;

import java.util.TimerTask;

class RoleReportTask extends TimerTask{
    final RoleReporter reporter;
    final Activity activity;
    final RoleInfo roleInfo;

    RoleReportTask(RoleReporter reporter, Activity ac, RoleInfo role) {
        this.reporter = reporter;
        activity = ac;
        roleInfo = role;
    }

    @Override
    public void run() {
        Log.d("frameLib.rous", "rpt_ol_msg");
        // Stored on the reporter before sending, so the reporter holds the activity and role of
        // the most recent scheduled report.
        reporter.activity = activity;
        reporter.roleInfo = roleInfo;
        NetworkClient.getInstance().reportRole(activity, roleInfo);
    }
}
