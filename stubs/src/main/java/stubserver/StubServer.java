// Stands in for the app's back end (c.backend.example and the other hosts the app calls), which can't be had here:
// a small HTTP server on 127.0.0.1 that keeps what the app sends in memory and answers from it.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The local back end. Start it with {@link #start(int)} (0 picks a free port), point the app at {@link #url()}
 * (the app reads the Java system property "backend.url"), and stop it with {@link #stop()}.
 * Each area registers its endpoints in the route table with {@link #on}; an unknown request gets HTTP 404 with a
 * BaseResponse error. Requests are answered one at a time, so the areas' state needs no locks.
 */
public class StubServer {

    /** One endpoint's handler. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = path.split("/", -1);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final Accounts accounts;
    private final Vehicles vehicles;
    private final MainScreen mainScreen;
    private final Ads ads;
    private final Lottery lottery;
    private final Sharing sharing;
    private final Community community;
    private final Messages messages;
    private final Mine mine;
    private final ThirdParty thirdParty;
    private final WeChat weChat;
    private final Settings settings;
    private final Help help;
    private final Tracks tracks;
    private final Fences fences;
    private final WifiTerminals wifiTerminals;
    private final Forecasts forecasts;
    private final Files files;
    private final Commerce commerce;
    private final Shops shops;
    private final Valuation valuation;
    private final Groups groups;
    private final Scenes scenes;
    private final Violations violations;
    private final Certificates certificates;
    private final ImageCodes imageCodes;
    private final Maintenance maintenance;
    private final MaintainOperate maintainOperate;
    private final Security security;
    private final Im im;
    private final OldApi oldApi;
    private final OldVehicles oldVehicles;
    private final Social social;
    private final OldMap oldMap;
    private final OldHome oldHome;
    private final OldPush oldPush;
    private final PushServer push;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", exchange -> {
            Call call = new Call(exchange, this);
            try {
                dispatch(call);
            } catch (RuntimeException | IOException e) {
                call.send(500, Call.envelope(500, "stub server: " + e, null));
            } finally {
                exchange.close();
            }
        });
        accounts = new Accounts(this);
        vehicles = new Vehicles(this);
        mainScreen = new MainScreen(this);
        ads = new Ads(this);
        lottery = new Lottery(this);
        sharing = new Sharing(this);
        community = new Community(this);
        messages = new Messages(this);
        mine = new Mine(this);
        thirdParty = new ThirdParty(this);
        weChat = new WeChat(this);
        settings = new Settings(this);
        help = new Help(this);
        tracks = new Tracks(this);
        fences = new Fences(this);
        wifiTerminals = new WifiTerminals(this);
        forecasts = new Forecasts(this);
        files = new Files(this);
        commerce = new Commerce(this);
        shops = new Shops(this);
        valuation = new Valuation(this);
        groups = new Groups(this);
        scenes = new Scenes(this);
        violations = new Violations(this);
        certificates = new Certificates(this);
        imageCodes = new ImageCodes(this);
        maintenance = new Maintenance(this);
        maintainOperate = new MaintainOperate(this);
        security = new Security(this);
        im = new Im(this);
        oldApi = new OldApi(this);
        oldVehicles = new OldVehicles(this);
        push = new PushServer(this);
        oldApi.pushPort = push.port();
        social = new Social(this);
        oldMap = new OldMap(this);
        oldHome = new OldHome(this);
        oldPush = new OldPush(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    /** The base address to give the app, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public OldMap oldMap() {
        return oldMap;
    }

    public OldHome oldHome() {
        return oldHome;
    }

    /** The push server of the old TelmenexService; the old log-in names its port. */
    public PushServer push() {
        return push;
    }

    public OldApi oldApi() {
        return oldApi;
    }

    public OldVehicles oldVehicles() {
        return oldVehicles;
    }

    public Accounts accounts() {
        return accounts;
    }

    public Vehicles vehicles() {
        return vehicles;
    }

    public MainScreen mainScreen() {
        return mainScreen;
    }

    public Ads ads() {
        return ads;
    }

    public Lottery lottery() {
        return lottery;
    }

    public Sharing sharing() {
        return sharing;
    }

    public Community community() {
        return community;
    }

    public Messages messages() {
        return messages;
    }

    public Mine mine() {
        return mine;
    }

    public ThirdParty thirdParty() {
        return thirdParty;
    }

    public WeChat weChat() {
        return weChat;
    }

    public Settings settings() {
        return settings;
    }

    public Help help() {
        return help;
    }

    public Tracks tracks() {
        return tracks;
    }

    public Fences fences() {
        return fences;
    }

    public WifiTerminals wifiTerminals() {
        return wifiTerminals;
    }

    public Forecasts forecasts() {
        return forecasts;
    }

    public Files files() {
        return files;
    }

    public Commerce commerce() {
        return commerce;
    }

    public Shops shops() {
        return shops;
    }

    public Valuation valuation() {
        return valuation;
    }

    public Groups groups() {
        return groups;
    }

    public Scenes scenes() {
        return scenes;
    }

    public Certificates certificates() {
        return certificates;
    }

    public Violations violations() {
        return violations;
    }

    public ImageCodes imageCodes() {
        return imageCodes;
    }

    public Maintenance maintenance() {
        return maintenance;
    }

    public MaintainOperate maintainOperate() {
        return maintainOperate;
    }

    public Security security() {
        return security;
    }

    public Im im() {
        return im;
    }

    public Social social() {
        return social;
    }

    public OldPush oldPush() {
        return oldPush;
    }

    /** Adds an endpoint; a path segment "{name}" matches any one segment, read with {@link Call#param}. */
    public StubServer on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
        return this;
    }

    private void dispatch(Call call) throws IOException {
        String[] segments = call.path().split("/", -1);
        for (Route route : routes) {
            if (route.method.equals(call.method()) && route.pattern.length == segments.length && match(route, segments, call)) {
                route.handler.handle(call);
                return;
            }
        }
        call.send(404, Call.envelope(404, "no such endpoint: " + call.method() + " " + call.path(), null));
    }

    private static boolean match(Route route, String[] segments, Call call) {
        for (int i = 0; i < segments.length; i++) {
            String p = route.pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                call.params.put(p.substring(1, p.length() - 1), segments[i]);
            } else if (!p.equals(segments[i])) {
                call.params.clear();
                return false;
            }
        }
        return true;
    }

    /** Runs the server until the process ends: args[0] is the port (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub back end on " + server.url());
    }
}
