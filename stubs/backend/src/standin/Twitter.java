// Stand-in for Twitter's API as twitter4j 3.0.6 calls it: the OAuth sign-in token exchange (request token,
// authorization page, access token) and the status update with or without a picture, which it records.
// It does not check OAuth signatures: it tells the tokens apart by the oauth_token of the Authorization header.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Twitter {

    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(.+)$");

    /** Request token -> the callback the application gave for it. */
    private final Map<String, String> callbacks = new HashMap<>();
    /** Request token -> the verifier the user got by authorizing it. */
    private final Map<String, String> verifiers = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    /** The statuses posted, oldest first: the text, and "[file type]" of the picture that went along. */
    private final List<String> statuses = new ArrayList<>();

    Twitter(HttpServer server) {
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorize);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1.1/statuses/update.json", ex -> update(ex, false));
        server.createContext("/1.1/statuses/update_with_media.json", ex -> update(ex, true));
    }

    synchronized List<String> statuses() {
        return new ArrayList<>(statuses);
    }

    private synchronized void requestToken(HttpExchange ex) throws IOException {
        String token = UUID.randomUUID().toString();
        callbacks.put(token, form(ex).get("oauth_callback"));
        reply(ex, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
    }

    /** The page the user authorizes the application on: the stand-in authorizes at once and sends back to the callback. */
    private synchronized void authorize(HttpExchange ex) throws IOException {
        String query = String.valueOf(ex.getRequestURI().getRawQuery());
        String token = query.startsWith("oauth_token=") ? query.substring(12) : null;
        if (!callbacks.containsKey(token)) {
            Backend.send(ex, 404, "text/plain", "unknown request token".getBytes());
            return;
        }
        String verifier = UUID.randomUUID().toString();
        verifiers.put(token, verifier);
        ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
        Backend.send(ex, 302, "text/plain", new byte[0]);
    }

    private synchronized void accessToken(HttpExchange ex) throws IOException {
        String token = token(ex);
        String verifier = form(ex).get("oauth_verifier");
        if (verifier == null || !verifier.equals(verifiers.remove(token))) {
            Backend.send(ex, 401, "text/plain", "Invalid request token or verifier".getBytes());
            return;
        }
        callbacks.remove(token);
        String access = UUID.randomUUID().toString();
        accessTokens.add(access);
        reply(ex, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID());
    }

    private synchronized void update(HttpExchange ex, boolean withMedia) throws IOException {
        if (!accessTokens.contains(token(ex))) {
            Backend.send(ex, 401, "application/json",
                    "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}".getBytes());
            return;
        }
        // Twitter rejects a status that repeats a recent one and rejects text over its length
        // limit, but this stub stores any text, repeats included.
        String status = withMedia ? multipart(ex) : form(ex).get("status");
        statuses.add(status);
        Backend.LOG.info("tweet: " + status);
        Map<String, Object> reply = new HashMap<>();
        // The id is only the count of statuses posted so far, and the reply holds just id and
        // text. Twitter answers with large unique ids and a full status object that also carries
        // fields such as created_at and user.
        reply.put("id", statuses.size());
        reply.put("text", status);
        Backend.send(ex, 200, "application/json", Backend.JSON.writeValueAsBytes(reply));
    }

    /** The status part of a multipart update, followed by "[file type]" of its media part. */
    private static String multipart(HttpExchange ex) throws IOException {
        Matcher boundary = BOUNDARY.matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        boundary.find();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String status = "";
        String media = "";
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || part.startsWith("--")) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            if (headers.contains("name=\"status\"")) {
                status = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"media[]\"")) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"[\\s\\S]*Content-Type: (\\S+)").matcher(headers);
                media = file.find() && !content.isEmpty() ? " [" + file.group(1) + " " + file.group(2) + "]" : " [empty]";
            }
        }
        return status + media;
    }

    private static String token(HttpExchange ex) {
        Matcher token = TOKEN.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        return token.find() ? URLDecoder.decode(token.group(1), StandardCharsets.UTF_8) : null;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange ex, String form) throws IOException {
        Backend.send(ex, 200, "text/plain", form.getBytes(StandardCharsets.UTF_8));
    }
}
