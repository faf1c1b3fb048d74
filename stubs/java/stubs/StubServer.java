// Stand-in for the servers the SDK calls: a JDK HTTP server on 127.0.0.1 (free port) with a route table by
// URL path. It keeps every request it gets, so that a test can read what was uploaded.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.ServerConstants;

public class StubServer {

    public interface Route {
        /** A String, JSONObject, JSONArray or byte[] answer; null answers 404. */
        Object answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter the client encrypted with util.Crypto.encryptAes, in clear. */
        public String decrypted(String name) {
            return Crypto.decryptAes(params.get(name));
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final Map<Integer, String> interfaces = new LinkedHashMap<Integer, String>();
    private final Map<String, String> dataOverrides = new ConcurrentHashMap<String, String>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer http;
    private ExecutorService executor;

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** scheme://host:port, the value of the client's server_address setting. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String url(String path) {
        return address() + path;
    }

    /**
     * The path of a URL: a path as given, or the name of a byte-array URL constant of ServerConstants,
     * whose path is taken at run time (null when the constant does not exist).
     */
    public static String pathOf(String pathOrField) {
        if (pathOrField.startsWith("/")) {
            return pathOrField;
        }
        try {
            byte[] url = (byte[]) ServerConstants.class.getField(pathOrField).get(null);
            return new URL(new String(url)).getPath();
        } catch (NoSuchFieldException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A path ending in '/' takes every path under it. */
    public StubServer route(String pathOrField, Route route) {
        return route(pathOrField, 0, route);
    }

    /** With an interface id > 0, the config-sync answer hands the route out under that id. */
    public synchronized StubServer route(String pathOrField, int interfaceId, Route route) {
        String path = pathOf(pathOrField);
        if (path != null) {
            routes.put(path, route);
            if (interfaceId > 0) {
                interfaces.put(interfaceId, path);
            }
        }
        return this;
    }

    /** Interface id to path, for the config-sync answer. */
    public synchronized Map<Integer, String> interfaces() {
        return new LinkedHashMap<Integer, String>(interfaces);
    }

    /** A data file of stubs/data (or what a test put in its place), with @SERVER@ replaced by this server's address. */
    public String data(String name) {
        String text = dataOverrides.get(name);
        return (text != null ? text : StubData.text(name)).replace("@SERVER@", address());
    }

    /** The '|'-separated rows of a data file, without comments and blank lines; fields < 1: all fields. */
    public List<String[]> rows(String name, int fields) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : data(name).split("\n")) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                rows.add(line.split("\\|", fields < 1 ? -1 : fields));
            }
        }
        return rows;
    }

    /** Feeds this server other data: the text replaces stubs/data/NAME for the following requests. */
    public StubServer putData(String name, String text) {
        dataOverrides.put(name, text);
        return this;
    }

    /** The requests received on a path (or a ServerConstants field's path), oldest first. */
    public List<Request> received(String pathOrField) {
        String path = pathOf(pathOrField);
        List<Request> result = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    public Request last(String pathOrField) {
        List<Request> list = received(pathOrField);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private synchronized Route find(String path) {
        if (routes.containsKey(path)) {
            return routes.get(path);
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        URL url = new URL("http://h" + exchange.getRequestURI().toString());
        Request request = new Request(url.getPath());
        parse(request.params, url.getQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parse(request.params, new String(body, "UTF-8"));
        }
        received.add(request);
        int code = 200;
        Object answer;
        try {
            Route route = find(request.path);
            answer = route == null ? null : route.answer(request);
            if (answer == null) {
                code = 404;
                answer = "{\"Returncode\":\"404\",\"Returnmessage\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 500;
            answer = "{\"Returncode\":\"500\",\"Returnmessage\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes("UTF-8");
        String ext = request.path.substring(request.path.lastIndexOf('.') + 1);
        String json = answer instanceof JSONObject || answer instanceof JSONArray ? "application/json" : null;
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? ("png".equals(ext) ? "image/png" : "application/octet-stream")
                : (json != null ? json : "html".equals(ext) ? "text/html" : "css".equals(ext) ? "text/css"
                : String.valueOf(answer).startsWith("{") ? "application/json" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parse(Map<String, String> params, String form) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
