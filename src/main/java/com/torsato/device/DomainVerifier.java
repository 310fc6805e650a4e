/*
 * Accepts a TLS session only when the connected host name equals, ignoring case, the host parsed
 * from the configured domain URL; an empty host name is rejected.
 */
package com.torsato.device;

import android.net.Uri;
import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class DomainVerifier implements HostnameVerifier{
    final SpeedTester tester;
    final String domain;

    DomainVerifier(SpeedTester tester, String domain) {
        this.tester = tester;
        this.domain = domain;
    }

    @Override
    public boolean verify(String hostName, SSLSession session) {
        if (!TextUtils.isEmpty(hostName) && hostName.equalsIgnoreCase(Uri.parse(domain).getHost())) {
            return true;
        }
        return false;
    }
}
