// Replacement for the app's website (medbook.example), which can't be had here: a tiny HTTP server on
// 127.0.0.1 serving the pages under stubs/site/pages. /accounts/login/ signs in (the "authenticated"
// cookie the app looks for), /accounts/logout/ signs out, /files/ answers as attachments, and a POST
// (the Huawei push token) is recorded.
package com.zk120.myg.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubSite {
    public static final String USER = "user1";
    private static final File PAGES = new File("stubs/site/pages");

    private final HttpServer server;
    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    public StubSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            posts.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            send(exchange, 200, "text/plain", "ok".getBytes());
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=stubsite; Path=/");
        if (path.startsWith("/accounts/login/")) {
            exchange.getResponseHeaders().add("Set-Cookie", "authenticated=" + USER + "; Path=/");
        } else if (path.startsWith("/accounts/logout/")) {
            exchange.getResponseHeaders().add("Set-Cookie", "authenticated=; Max-Age=0; Path=/");
        } else if (path.startsWith("/files/")) {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=" + new File(path).getName());
        }
        File file = new File(PAGES, path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.isFile()) {
            send(exchange, 404, "text/html", "<html><title>404</title></html>".getBytes());
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".css") ? "text/css" : name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
