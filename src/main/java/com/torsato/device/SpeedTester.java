/*
 * Picks the fastest of several HTTPS endpoints. measureAll starts one SpeedTask per domain on the
 * shared thread pool, and each task times a GET with checkSpeed. The first success fires the
 * callback with the shared map of domain to milliseconds. If no domain succeeds, the callback
 * receives null once every task has finished. Every attempt is also sent to AnalyticsTracker with
 * its time and response code, or with -1 and the exception message.
 */
package com.torsato.device;

import android.util.Log;

import com.torsato.analytics.AnalyticsTracker;
import com.torsato.error.ErrorUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 速度测试类
 */
public class SpeedTester {
    private final static String logTag = "frameLib.nsu";
    public interface SpeedCallback {
        /**
         * 测速结果返回
         *
         * @param bestSite 最优的测试地址
         */
        void onSpeedResult(Map<String, Long> bestSite);
    }

    /**
     * @param domain 地址
     * @return 时间差
     */
    long checkSpeed(String domain) {
        // Starts at the failure sentinel, so every path other than a 200 response returns 999999.
        long timeDelta = failureSpeed;
        HttpsURLConnection connection = null;
        try {
            Log.d(logTag, "checkSpeed domain: " + domain);
            // Timing starts before SSL setup, so the delta covers context creation, connection,
            // TLS handshake and reading the status line.
            long start = System.currentTimeMillis();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null arguments make SSLContext use the platform's default key and trust managers.
            sslContext.init(null, null, null);
            URL url = new URL(domain);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            connection.setHostnameVerifier(new DomainVerifier(this, domain));
            // Connect and read are each capped at 5 seconds; a timeout throws into the catch
            // below.
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            if (connection.getResponseCode() == 200) {
                // Example: a 200 received 180 ms after start returns 180, while a 404 returns
                // 999999 and is tracked with code 404.
                timeDelta = System.currentTimeMillis() - start;
                Log.d(logTag, "checkSpeed success domain: " + domain + ", timeDelta: " + timeDelta);
            } else {
                Log.d(logTag, "checkSpeed fail, code:" + connection.getResponseCode());
            }

            AnalyticsTracker.trackNetStatus(domain, timeDelta, connection.getResponseCode(), "");
        } catch (Exception e) {
            timeDelta = failureSpeed;
            ErrorUtils.printExceptionInfo(e);
            AnalyticsTracker.trackNetStatus(domain, timeDelta, -1, "exception:" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return timeDelta;
    }


    private final List<String> domains = new ArrayList<>();
    private final static int timeoutMillis = 5000;
    /**
     * Package-visible sentinel that SpeedTask compares against to discard failed measurements.
     */
    final static int failureSpeed = 999999;
    private static volatile SpeedTester instance = null;

    public static SpeedTester getInstance() {
        if (instance == null) {
            synchronized (SpeedTester.class) {
                if (instance == null) {
                    instance = new SpeedTester();
                }
            }
        }

        return instance;
    }

    public void measureAll(ArrayList<String> domains, final SpeedCallback callback) {
        try {
            // One count per domain; with an empty list the count is zero, await returns at once
            // and the callback gets null.
            CountDownLatch countDownLatch = new CountDownLatch(domains.size());
            final List<Long> speedList = new ArrayList<>();
            final Map<String, Long> speedMap = new HashMap<>();
            for (String domain : domains) {
                SpeedTask task = new SpeedTask(this, domain, speedList,
                        speedMap, callback, countDownLatch);
                ThreadPoolManager.getInstance().execute(task);
            }

            // Blocks the calling thread until every task has counted down.
            countDownLatch.await();
            if (speedMap.size() == 0) {
                callback.onSpeedResult(null);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Appends without removing duplicates; measureAll works on its argument, not on this list.
     */
    public void addDomains(List<String> domains) {
        this.domains.addAll(domains);
    }

    /**
     * Returns the live list, so a caller's changes affect it.
     */
    public List<String> getDomains() {
        return domains;
    }

}
