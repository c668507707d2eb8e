/*
 * Stand-in for the app's backend (the real one can't be had): a small local HTTP server that
 * answers the app's REST calls (every AppConfig base URL points at it, see the system property
 * saas.server) with in-memory state: what one request writes, later requests read.
 *
 * Start it with StubServer.start(port) (0 = a free port) or from the command line:
 *   java -cp ... com.norriro.stubserver.StubServer [port]   (default 8480)
 *
 * Routes are kept one class per area (ConfigRoutes, PassportRoutes, UserRoutes, ThirdAuthRoutes,
 * HomeRoutes, FileRoutes); replies use the app's envelope (Envelope). Requests are served one at a time.
 */
package com.norriro.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer http;
    private final PortFront front;
    private final ExecutorService pool;
    private final Object lock = new Object();
    private final Router router = new Router();
    private final Settings settings = new Settings();
    private final Outbox outbox = new Outbox();
    private final Accounts accounts = new Accounts(outbox);
    private final FileRoutes files;
    public final MomentRoutes moments;
    public final ReportRoutes reports = new ReportRoutes(accounts, router);
    private final HomeRoutes home;
    public final CourseRoutes courses = new CourseRoutes(accounts, router);
    public final ChannelRoutes channels = new ChannelRoutes(accounts, router);
    public final AdRoutes ads = new AdRoutes(accounts, router);
    public final PatchRoutes patches = new PatchRoutes(router);
    public final NotificationRoutes notifications = new NotificationRoutes(accounts, router);
    public final FriendRoutes friends = new FriendRoutes(accounts, router);
    private final ThirdAuthRoutes thirdAuth = new ThirdAuthRoutes(accounts, router);
    /** Before web: its page for the transaction detail URL comes first. */
    public final WalletRoutes wallet = new WalletRoutes(accounts, thirdAuth, router);
    public final WebRoutes web = new WebRoutes(this, router);
    public final BbsRoutes bbs = new BbsRoutes(this, router);
    public final SettingsRoutes userSettings = new SettingsRoutes(accounts, router);
    public final LiveRoutes live = new LiveRoutes(this, accounts, router);
    public final ClassRoutes classes = new ClassRoutes(this, accounts, router);
    public final CollectionRoutes collections = new CollectionRoutes(accounts, channels, router);
    public final PushRoutes pushes = new PushRoutes(accounts, router);
    public final ChatRoutes chat = new ChatRoutes(this, accounts, channels, router);
    public final GroupRoutes groups = new GroupRoutes(accounts, channels, chat, settings, router);
    public final FundRoutes funds = new FundRoutes(accounts, channels, groups, router);
    public final ProfileRoutes profiles = new ProfileRoutes(this, accounts, router);

    private StubServer(int port) throws IOException {
        new ConfigRoutes(settings, router);
        files = new FileRoutes(accounts, router);
        moments = new MomentRoutes(accounts, friends, files, router);
        new PassportRoutes(accounts, files, router);
        new UserRoutes(accounts, router);
        home = new HomeRoutes(router);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        front = new PortFront(port, http.getAddress().getPort());
        front.route(LiveSocket.PATH + "/", live.socket().port());
        front.route("/socket.io/", chat.socket().port());
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return front.port();
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        front.close();
        live.stop();
        chat.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Route table; later areas add their routes here. */
    public Router router() {
        return router;
    }

    /** Versions and feature switches of the config ping. */
    public Settings settings() {
        return settings;
    }

    /** Users, sessions and verification codes. */
    public Accounts accounts() {
        return accounts;
    }

    /** Codes "sent" by SMS / voice / e-mail. */
    public Outbox outbox() {
        return outbox;
    }

    /** Home recommendations. */
    public HomeRoutes home() {
        return home;
    }

    public FileRoutes files() {
        return files;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            Request request = new Request(exchange.getRequestMethod().toUpperCase(),
                    exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()), root);
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Envelope.body(Envelope.FAIL, String.valueOf(e), null));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply dispatch(Request request) throws Exception {
        Router.Handler handler = router.find(request);
        if (handler == null) {
            boolean otherMethod = router.knowsPath(request.path);
            System.out.println("[stub server] no route for " + request.method + " " + request.path);
            JsonObject body = Envelope.body(Envelope.FAIL, otherMethod ? "Method not allowed" : "No such endpoint", null);
            return Reply.json(otherMethod ? 405 : 404, body);
        }
        synchronized (lock) {
            try {
                return handler.handle(request);
            } catch (Reply.Halt halt) {
                return halt.reply;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        StubServer server = start(port);
        System.out.println("Stub server listening on " + server.url() + "/");
    }
}
