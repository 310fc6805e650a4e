/*
 * Keeps one timer for the most recently reported role: reportRole restarts it, and report sends
 * the stored role through NetworkClient. AppStateHolder writes the foreground and background
 * flags.
 */
package com.torsato.device;

import android.app.Activity;

import com.torsato.bean.RoleInfo;
import com.torsato.network.NetworkClient;

import java.util.Timer;

/**
 * Reports the game's role to the SDK server: when handed in, then on a timer and when the game
 * goes to the background
 */
public class RoleReporter {
    /**
     * 5 × 60 × 1000 = 300000 ms, so timed reports come five minutes apart.
     */
    static long reportPeriodMillis = 5 * 60 * 1000L;
    private static volatile RoleReporter instance;
    Activity activity;
    RoleInfo roleInfo;
    boolean wasForeground;
    boolean isBackground;
    private Timer timer;

    public static RoleReporter getInstance() {
        if (instance == null) {
            synchronized (RoleReporter.class) {
                if (instance == null) {
                    instance = new RoleReporter();
                }
            }
        }
        return instance;
    }

    public synchronized void reportRole(Activity activity, RoleInfo role) {
        RoleInfoDefaults.fillDefaults(role);
        SessionManager.getInstance().setCurrentRole(role);
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer, so it never keeps the process from ending. Any older timer is cancelled
        // first, so only one schedule runs at a time.
        timer = new Timer("frameLib.rous", true);
        // One report goes out right away; the repeating ones start one period later.
        timer.schedule(new RoleReportTask(this, activity, role), 0);
        timer.schedule(new ReportTask(this), reportPeriodMillis, reportPeriodMillis);
    }

    void report() {
        // Nothing is sent until both the activity and the role fields are set.
        if (activity != null && roleInfo != null) {
            NetworkClient.getInstance().reportRole(activity, roleInfo);
        }
    }

    void reportOnBackground() {
        report();
    }
}
