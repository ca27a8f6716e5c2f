/*
 * Stand-in for the app's backend API server (POST <base>Aczx_api/{user,product,news,pics,version}),
 * written from the app's own calls. Runs in-process on 127.0.0.1 on the JDK's HTTP server; the
 * method codes are answered by Api, images come from the test class path (stubserver/img/).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves HTTP on a free loopback port and, on start, points the cydatix.server property at its
 * base URL. POSTs to the five Aczx_api paths hand the form field app to Api and return its JSON,
 * captcha/<digits>.png asks Api for an image, img/ paths read class-path resources, and anything
 * else gets 404. log() returns a copy of lines Api appends.
 */
public final class StubServer {

    private static final String ROOT = "/index.php/";

    private final HttpServer http;
    private final String base;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Api api;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
        api = new Api(this);
        http.createContext(ROOT, this::serve);
        http.start();
    }

    /** 在 127.0.0.1 的空闲端口启动，并把 App 的服务器地址（cydatix.server）指向本服务 */
    public static StubServer start() {
        System.setProperty("java.awt.headless", "true");
        try {
            StubServer server = new StubServer();
            System.setProperty("cydatix.server", server.base);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** 服务日志：每个请求一行，以及 "CAPTCHA <code>"、"SMS <phone> <code>" */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    void log(String line) {
        log.add(line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        byte[] body = null;
        String type = "image/png";
        if (path.matches("Aczx_api/(user|product|news|pics|version)") && "POST".equals(ex.getRequestMethod())) {
            body = api.call(formField(ex, "app")).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.matches("captcha/\\d+\\.png")) {
            body = api.captchaPng(path.substring(8, path.length() - 4));
        } else if (path.startsWith("img/")) {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + path);
            if (in != null) {
                body = in.readAllBytes();
                in.close();
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** 表单（application/x-www-form-urlencoded, UTF-8）中的一个字段 */
    private static String formField(HttpExchange ex, String name) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
