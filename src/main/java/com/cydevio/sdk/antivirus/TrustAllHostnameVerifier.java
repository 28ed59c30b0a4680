/*
 * Checks a host name by passing both the name and the session to the platform default verifier and
 * returning its result.
 */
package com.cydevio.sdk.antivirus;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
          return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
     }
 }
