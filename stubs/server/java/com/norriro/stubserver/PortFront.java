/*
 * Stand-in for the app's backend (the real one can't be had): the one port of the local stand-in
 * server. The app reaches the REST API and its socket.io rooms at the same root (AppConfig), but
 * they are served by different servers (the HTTP server, and netty-socketio for each socket.io
 * path), so this front reads the path of each connection's first request and passes the whole
 * connection on: to the server routed for that path prefix (route), else to the HTTP server.
 * The socket.io clients connect over WebSocket, so a connection never mixes the two.
 */
package com.norriro.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class PortFront {

    private final ServerSocket server;
    private final int httpPort;
    private final Map<String, Integer> routes = new LinkedHashMap<String, Integer>();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stub-front");
            t.setDaemon(true);
            return t;
        }
    });

    /** Listens on 127.0.0.1:port (0 = a free port); what no route claims goes to httpPort. */
    PortFront(int port, int httpPort) throws IOException {
        this.httpPort = httpPort;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(new Runnable() {
            public void run() {
                accept();
            }
        });
    }

    /** Connections whose first request path starts with this prefix go to 127.0.0.1:port. */
    public synchronized void route(String pathPrefix, int port) {
        routes.put(pathPrefix, port);
    }

    public int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized int target(String path) {
        for (Map.Entry<String, Integer> e : routes.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        return httpPort;
    }

    private void serve(final Socket client) {
        Socket backend = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                line.write(b);
                if (b == '\n' || line.size() > 8192) break;
            }
            String[] request = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).split(" ");
            backend = new Socket(InetAddress.getLoopbackAddress(), target(request.length > 1 ? request[1] : "/"));
            backend.getOutputStream().write(line.toByteArray());
            final Socket to = backend;
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        pump(client.getInputStream(), to.getOutputStream());
                        to.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                }
            });
            pump(backend.getInputStream(), client.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    private static void pump(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
