/*
 * Stand-in for the Twitter API server (Twitter's service, not this project), on 127.0.0.1 with the
 * port of the setting twitter.port (0: any free port). OAuth 1.0a's PIN flow with real state but
 * no signature checks: a request token, the authorization page showing the token's PIN in a
 * <code> element, the access token for the right PIN, and statuses/update for a holder of an
 * access token. Posted statuses are kept in order (statuses()) and printed as "status <- text".
 * By hand: java -cp target/classes twitter.TwitterServer (prints the twitter4j.* settings to use).
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the OAuth PIN flow and status posting on one HttpServer whose handlers share the token maps
 * and the status list. A request token from request_token is shown with its PIN by authorize and
 * is removed when access_token trades it, so each PIN works once. statuses/update checks only that
 * oauth_token is a held access token before recording the text.
 */
public class TwitterServer {
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    /** Request token to its secret and PIN. */
    private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
    /** Access token to its secret. */
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final List<String> statuses = new ArrayList<String>();

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("twitter.port", 0)), 0);
        server.createContext("/oauth/request_token", exchange -> {
            if (params(exchange).get("oauth_consumer_key") == null) {
                answer(exchange, 401, "No consumer key");
                return;
            }
            String token = secret(), pin = String.valueOf(1000000 + random.nextInt(9000000));
            requestTokens.put(token, new String[] { secret(), pin });
            answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token)[0] + "&oauth_callback_confirmed=true");
        });
        server.createContext("/oauth/authorize", exchange -> {
            String[] request = requestTokens.get(params(exchange).get("oauth_token"));
            answer(exchange, request == null ? 404 : 200, request == null ? "<html><body>Unknown token</body></html>"
                    : "<html><body><p>Enter this PIN in the app:</p><code>" + request[1] + "</code></body></html>");
        });
        server.createContext("/oauth/access_token", exchange -> {
            Map<String, String> params = params(exchange);
            String[] request = requestTokens.get(params.get("oauth_token"));
            if (request == null || !request[1].equals(params.get("oauth_verifier"))) {
                answer(exchange, 401, "Invalid request token or PIN");
                return;
            }
            requestTokens.remove(params.get("oauth_token"));
            String token = "1-" + secret();
            accessTokens.put(token, secret());
            // user_id and screen_name are fixed at 1 and player for every access token, unlike
            // Twitter, which returns the authorizing account's own.
            answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&user_id=1&screen_name=player");
        });
        server.createContext("/1.1/statuses/update.json", exchange -> {
            Map<String, String> params = params(exchange);
            if (!accessTokens.containsKey(params.get("oauth_token"))) {
                answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                return;
            }
            String text = params.get("status");
            synchronized (statuses) {
                statuses.add(text);
            }
            System.out.println("status <- " + text);
            // The id is the count of posts so far and a repeated text is accepted, unlike Twitter,
            // which gives large unique ids and rejects a duplicate status.
            answer(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + quote(text) + ",\"created_at\":\""
                    + new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date())
                    + "\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}");
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        for (Map.Entry<String, String> setting : new TwitterServer().settings().entrySet()) {
            System.out.println("-D" + setting.getKey() + "=" + setting.getValue());
        }
    }

    /** The twitter4j.* settings that point twitter4j at this server. */
    public Map<String, String> settings() {
        // The base URL is plain http, unlike Twitter's API, which is served over https.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Map<String, String> settings = new LinkedHashMap<String, String>();
        settings.put("twitter4j.restBaseURL", base + "1.1/");
        settings.put("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        settings.put("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        settings.put("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        return settings;
    }

    /** The posted statuses' texts, oldest first. */
    public List<String> statuses() {
        synchronized (statuses) {
            return new ArrayList<String>(statuses);
        }
    }

    public void stop() {
        server.stop(1);
    }

    private String secret() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** The OAuth header's, the query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            split(header.replaceFirst("^OAuth ", "").replace("\"", ""), ",\\s*", params);
        }
        split(exchange.getRequestURI().getRawQuery(), "&", params);
        split(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", params);
        return params;
    }

    private static void split(String text, String separator, Map<String, String> params) {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split(separator)) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
