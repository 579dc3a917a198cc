package com.cyvolio.downloadprovider;

import java.io.File;
import java.net.ServerSocket;

/** Starts the stand-in server of stubs/server and points the JVM's proxy settings at it. */
public final class StubServers {
    private StubServers() {
    }

    public static Process start() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(port), "stubs/server/data")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return process;
    }
}
