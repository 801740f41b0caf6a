// Stand-in for the app's content and push servers, which can't be had here.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a catalogue file over HTTP as the app's servers would: the app reaches it through the
 * JVM proxy setting, so each request carries its original host, path and query. The catalogue is
 * {"shows": {category: [show with "videos": [...]]}, "latest": [...], "clips": [...],
 * "schedule": [...]}; media files sit in the "media" folder next to it.
 */
public class ContentServer {

    private static final Pattern SHOW_VIDEOS = Pattern.compile("/tensports/android/show/(\\d+)/videos/");

    private final Map<String, Object> catalogue;
    private final File mediaDir;
    private final HttpServer server;
    private final List<String[]> registrations = Collections.synchronizedList(new ArrayList<String[]>());

    @SuppressWarnings("unchecked")
    private ContentServer(String cataloguePath, int port) throws IOException {
        File file = new File(cataloguePath).getAbsoluteFile();
        catalogue = (Map<String, Object>) new Json(new String(Files.readAllBytes(file.toPath()), "UTF-8")).value();
        mediaDir = new File(file.getParentFile(), "media");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on the catalogue file; port 0 takes any free port. */
    public static ContentServer start(String cataloguePath, int port) throws IOException {
        return new ContentServer(cataloguePath, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The push registrations received so far, each {token, appid, v}, oldest first. */
    public List<String[]> registrations() {
        synchronized (registrations) {
            return new ArrayList<String[]>(registrations);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getPort());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        boolean get = exchange.getRequestMethod().equals("GET"), post = exchange.getRequestMethod().equals("POST");
        Matcher showVideos = SHOW_VIDEOS.matcher(path);

        if (get && host.equals("api.example") && path.equals("/tensports/android/show/list/")) {
            List<Object> shows = new ArrayList<Object>();
            for (Map<String, Object> show : list(map(catalogue.get("shows")).get(query.get("cat")))) {
                Map<String, Object> out = new LinkedHashMap<String, Object>(show);
                out.remove("videos");
                out.put("videos_count", list(show.get("videos")).size());
                shows.add(out);
            }
            json(exchange, shows);
        } else if (get && host.equals("api.example") && showVideos.matches()) {
            List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
            for (Object shows : map(catalogue.get("shows")).values()) {
                for (Map<String, Object> show : list(shows)) {
                    if (show.get("id").equals(showVideos.group(1))) videos = served(show.get("videos"), show);
                }
            }
            int n = query.containsKey("n") ? Integer.parseInt(query.get("n")) : videos.size();
            json(exchange, videos.subList(0, Math.min(n, videos.size())));
        } else if (get && host.equals("content.example") && path.equals("/app/android/video/list/")) {
            json(exchange, served(catalogue.get("latest"), null));
        } else if (get && host.equals("videos.example") && path.equals("/android/video/list/")) {
            json(exchange, served(catalogue.get("clips"), null));
        } else if (get && host.equals("api.example") && path.equals("/sportshub/android/video/")) {
            List<Object> found = new ArrayList<Object>();
            for (Map<String, Object> video : allVideos()) {
                if (found.isEmpty() && video.get("hash").equals(query.get("vid"))) found.add(video);
            }
            json(exchange, found);
        } else if (get && host.equals("api.example") && path.equals("/tensports/android/schedule/")) {
            json(exchange, catalogue.get("schedule"));
        } else if (get && host.equals("media-host.example") && path.startsWith("/media/")
                && new File(mediaDir, path.substring(7)).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(mediaDir, path.substring(7)).toPath()));
        } else if (post && host.equals("push.example") && path.equals("/mobile/push/register/android/")) {
            Map<String, String> body = form(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine());
            registrations.add(new String[] {body.get("token"), query.get("appid"), query.get("v")});
            send(exchange, 200, "text/plain", "OK\n".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
        }
    }

    /** Every video as served: those of the shows, then the latest ones, then the clips. */
    private List<Map<String, Object>> allVideos() {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Object shows : map(catalogue.get("shows")).values()) {
            for (Map<String, Object> show : list(shows)) {
                all.addAll(served(show.get("videos"), show));
            }
        }
        all.addAll(served(catalogue.get("latest"), null));
        all.addAll(served(catalogue.get("clips"), null));
        return all;
    }

    /** Copies of the stored videos with their URLs added, and the show's id and name when given. */
    private static List<Map<String, Object>> served(Object videos, Map<String, Object> show) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> video : list(videos)) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(video);
            copy.put("url", "http://vod.example/video/" + video.get("hash") + ".mp4");
            copy.put("url_web", "http://web.example/video/" + video.get("hash"));
            if (show != null) {
                copy.put("show_id", show.get("id"));
                copy.put("show_name", show.get("name"));
            }
            out.add(copy);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value == null ? new HashMap<String, Object>() : (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> pairs = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    private static void json(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", Json.write(value).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<String, Object>();
                while (next() != '}') {
                    pos--;
                    String key = (String) value();
                    next(); // ':'
                    object.put(key, value());
                    if (next() != ',') pos--;
                }
                return object;
            } else if (c == '[') {
                List<Object> array = new ArrayList<Object>();
                while (next() != ']') {
                    pos--;
                    array.add(value());
                    if (next() != ',') pos--;
                }
                return array;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (char d; (d = text.charAt(pos++)) != '"'; ) {
                    if (d == '\\') {
                        d = text.charAt(pos++);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                        } else if ("bfnrt".indexOf(d) >= 0) {
                            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                        }
                    }
                    s.append(d);
                }
                return s.toString();
            }
            int start = pos - 1;
            while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
            String word = text.substring(start, pos);
            return word.equals("null") ? null : word.equals("true") || word.equals("false")
                    ? (Object) Boolean.valueOf(word) : new BigDecimal(word);
        }

        /** The next character that is not white space. */
        private char next() {
            while (Character.isWhitespace(text.charAt(pos))) pos++;
            return text.charAt(pos++);
        }

        static String write(Object value) {
            StringBuilder s = new StringBuilder();
            if (value instanceof Map) {
                s.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    s.append(s.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                s.append('}');
            } else if (value instanceof List) {
                s.append('[');
                for (Object item : (List<?>) value) {
                    s.append(s.length() > 1 ? "," : "").append(write(item));
                }
                s.append(']');
            } else if (value instanceof String) {
                s.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') s.append('\\').append(c);
                    else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
                    else s.append(c);
                }
                s.append('"');
            } else {
                s.append(value);
            }
            return s.toString();
        }
    }
}
