/*
 * Clears the request log that StubServer keeps, starts a server on a port the OS chooses, serving
 * files under stubs/server/data, and points the JVM's HTTP proxy at it so the app's HTTP requests
 * reach it. The caller owns the returned server and must stop it.
 */
package com.cyvolio.downloadprovider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import stubserver.StubServer;

/** Starts the stand-in server of stubs/server on a free loopback port and points the JVM's proxy settings at it. */
public final class StubServers {
    private StubServers() {
    }

    public static HttpServer start() throws Exception {
        StubServer.REQUESTS.clear();
        HttpServer server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With port 0 the OS chooses the port, so the real number is read back from the running
        // server.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
