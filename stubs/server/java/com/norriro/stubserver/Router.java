/*
 * Stand-in for the app's backend (the real one can't be had): the route table of the local
 * stand-in server, by method and path; "{name}" segments are path parameters.
 */
package com.norriro.stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Router {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        boolean bind(String[] path, Request request) {
            if (path.length != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (!(s.startsWith("{") && s.endsWith("}")) && !s.equals(path[i])) return false;
            }
            if (request != null) {
                for (int i = 0; i < segments.length; i++) {
                    String s = segments[i];
                    if (s.startsWith("{") && s.endsWith("}")) {
                        request.pathParams.put(s.substring(1, s.length() - 1), path[i]);
                    }
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    public void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    public void put(String path, Handler handler) {
        add("PUT", path, handler);
    }

    public void patch(String path, Handler handler) {
        add("PATCH", path, handler);
    }

    public void delete(String path, Handler handler) {
        add("DELETE", path, handler);
    }

    public synchronized void add(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The handler for this request (path parameters bound into it), or null. */
    synchronized Handler find(Request request) {
        String[] path = split(request.path);
        for (Route route : routes) {
            if (route.method.equals(request.method) && route.bind(path, request)) {
                return route.handler;
            }
        }
        return null;
    }

    /** True when some route has this path under another method. */
    synchronized boolean knowsPath(String requestPath) {
        String[] path = split(requestPath);
        for (Route route : routes) {
            if (route.bind(path, null)) return true;
        }
        return false;
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
