/*
 * Stand-in for the maker's regulations server (a service, not part of this project): on 127.0.0.1
 * at the port of setting regulations.port (0 = any free port). It keeps, per game and player, the
 * COPPA state (3 a parent was asked, 4 the parent agreed, 5 the parent refused), the buy-limit
 * level with its expiry, and the location (LBS) agreement, and serves the pages that the Terms of
 * Service dialogs load. A page answers its dialog with a tos: link (tos://close,
 * tos://level?level=..&expire=..). The mail to a parent is printed with its agree and refuse
 * links. Game tokens are checked with PlatformServer. main() starts it.
 */
package com.zalvovan.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RegulationsServer {
    /** How long a chosen buy-limit level holds. */
    private static final long BUY_LIMIT_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final String NOT_TARGET = "{\"resultCode\":1000,\"resultMessage\":\"Not a target user\"}";

    /** The pages that only tell: path, title, text. */
    private static final String[][] PAGES = {
        { "/terms", "Terms of Service", "By playing you accept these terms." },
        { "/privacy", "Privacy Policy", "We keep your player ID and game records." },
        { "/lbs", "Location Terms", "We use your location to find players near you." },
        { "/coppa/canceled", "Parental consent", "A parent refused: this account cannot play." } };

    private final Map<String, Integer> coppaStates = new HashMap<String, Integer>();
    /** Level and expiry time of each player's buy limit. */
    private final Map<String, long[]> buyLimits = new HashMap<String, long[]>();
    private final Set<String> lbsAgreements = new HashSet<String>();
    private HttpServer server;

    public static RegulationsServer start() throws IOException {
        final RegulationsServer regulations = new RegulationsServer();
        int port = Integer.parseInt(System.getProperty("regulations.port", "0"));
        regulations.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        regulations.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                regulations.handle(exchange);
            }
        });
        regulations.server.start();
        return regulations;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Regulations server at " + start().getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String player = p.get("gameCode") + "/" + p.get("playerId");
        String ids = query(p, "gameCode", "playerId");
        switch (exchange.getRequestURI().getPath()) {
            case "/coppa/status":
                Integer state = coppaStates.get(player);
                send(exchange, 200, "application/json", state == null ? NOT_TARGET
                        : "{\"resultCode\":200,\"resultData\":{\"state\":" + state + "}}");
                break;
            case "/coppa":
                page(exchange, "Parental consent", "<p>Players under " + Integer.parseInt(p.get("coppaAge"))
                        + " need a parent's consent. Parent's e-mail:</p><form method=\"post\" action=\"/coppa/email?" + ids
                        + "\"><input name=\"email\" type=\"email\"><input type=\"submit\"></form>");
                break;
            case "/coppa/email":
                coppaStates.put(player, 3);
                String parent = getUrl() + "/coppa/parent?" + ids + "&agree=";
                System.out.println("Mail to " + p.get("email") + ": agree " + parent + "true, refuse " + parent + "false");
                page(exchange, "Parental consent", "<p>We sent your parent a mail.</p><a href=\"tos://close\">OK</a>");
                break;
            case "/coppa/parent":
                coppaStates.put(player, "true".equals(p.get("agree")) ? 4 : 5);
                page(exchange, "Parental consent", "<p>Your answer was recorded.</p>");
                break;
            case "/buylimit/level":
                long[] limit = buyLimits.get(player);
                send(exchange, 200, "application/json", limit == null || limit[1] < System.currentTimeMillis() ? NOT_TARGET
                        : "{\"resultCode\":200,\"resultData\":{\"userLevel\":" + limit[0] + ",\"expiration\":" + limit[1] + "}}");
                break;
            case "/buylimit":
                String select = "<a href=\"/buylimit/select?" + ids + "&" + query(p, "gameToken") + "&level=";
                page(exchange, "Purchase limit", "<p>Your age:</p>" + select + "0\">20 or older</a><br>"
                        + select + "2\">16 to 19</a><br>" + select + "1\">Under 16</a>");
                break;
            case "/buylimit/select":
                if (!tokenValid(p)) {
                    send(exchange, 401, "text/plain", "Invalid game token");
                    break;
                }
                long expire = System.currentTimeMillis() + BUY_LIMIT_MILLIS;
                buyLimits.put(player, new long[] { Integer.parseInt(p.get("level")), expire });
                page(exchange, "Purchase limit", "<p>Your limit is set.</p><a href=\"tos://level?level="
                        + Integer.parseInt(p.get("level")) + "&expire=" + expire + "\">OK</a>");
                break;
            case "/agreement":
                if (!tokenValid(p)) {
                    send(exchange, 200, "application/json", "{\"errorCode\":10002,\"errorMessage\":\"Invalid game token\"}");
                    break;
                }
                if ("POST".equals(exchange.getRequestMethod())) {
                    lbsAgreements.add(player);
                }
                send(exchange, 200, "application/json", lbsAgreements.contains(player) ? "{\"errorCode\":0}"
                        : "{\"errorCode\":30001,\"errorMessage\":\"Not agreed\"}");
                break;
            default:
                for (String[] fixed : PAGES) {
                    if (fixed[0].equals(exchange.getRequestURI().getPath())) {
                        page(exchange, fixed[1], "<p>" + fixed[2] + "</p>");
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "Not found");
        }
    }

    private static boolean tokenValid(Map<String, String> p) {
        PlatformServer.Player player = PlatformServer.player(p.get("playerId"));
        return player != null && !player.gameToken.isEmpty() && player.gameToken.equals(p.get("gameToken"));
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (query + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The named parameters again, encoded for a link. */
    private static String query(Map<String, String> p, String... names) throws IOException {
        StringBuilder query = new StringBuilder();
        for (String name : names) {
            String value = p.get(name);
            query.append(query.length() == 0 ? "" : "&").append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return query.toString();
    }

    private static void page(HttpExchange exchange, String title, String html) throws IOException {
        send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + html + "</body></html>");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
