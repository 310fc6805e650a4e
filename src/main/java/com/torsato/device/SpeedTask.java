/*
 * Measures one domain for SpeedTester.measureAll and records a usable result in the list and map
 * shared by all tasks of that run.
 */
package com.torsato.device;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class SpeedTask implements Runnable{
    final SpeedTester tester;
    final String domain;
    final List results;
    final Map speedByDomain;
    final SpeedTester.SpeedCallback callback;
    final CountDownLatch latch;

    SpeedTask(SpeedTester tester, String domain, List results, Map speedByDomain, SpeedTester.SpeedCallback callback, CountDownLatch latch) {
        this.tester = tester;
        this.domain = domain;
        this.results = results;
        this.speedByDomain = speedByDomain;
        this.callback = callback;
        this.latch = latch;
    }

    @Override
    public void run() {
        long result = 0;
        boolean first = false;

        try {
            result = tester.checkSpeed(domain);
            // Zero and the failure sentinel are both dropped, so only positive measured times
            // reach the shared results.
            if(result > 0 && result != SpeedTester.failureSpeed){
                synchronized (results) {
                    results.add(result);
                    speedByDomain.put(domain, result);
                    // Decided under the lock, so only the first successful task fires the
                    // callback; it passes the shared map, which later tasks may still add to.
                    first = results.size() == 1;
                }
            }

        } finally {

            if (first) {
                callback.onSpeedResult(speedByDomain);
            }
            // In finally, so the latch always reaches zero even if checkSpeed throws, and
            // measureAll's await returns.
            latch.countDown();
        }
    }
}
