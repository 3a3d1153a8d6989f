package com.beltetor.social;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The device without network for the outside services the social library calls over https
 * (WeChat's and Weibo's APIs): while on, https connections go through a proxy port where nothing
 * listens, so they fail at once, as offline. The test backend is plain http and is not affected.
 */
public final class NoNetwork implements AutoCloseable {
    private final String host = System.getProperty("https.proxyHost");
    private final String port = System.getProperty("https.proxyPort");

    private NoNetwork() {
    }

    public static NoNetwork on() throws IOException {
        NoNetwork before = new NoNetwork();
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        return before;
    }

    @Override
    public void close() {
        restore("https.proxyHost", host);
        restore("https.proxyPort", port);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
