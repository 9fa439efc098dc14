// Stand-in for the app builder's server (not the real one): reads the posted form p=<package>&t=<type>
// and answers {"<type>":{"app_id":"<id>"}} for a package it was given an id for, 404 for any other.
// Start: java -cp target/classes app.builder.server.AppBuilderServer <port> <package>=<id> ...
package app.builder.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AppBuilderServer {
    public static void main(String[] args) throws IOException {
        final Map<String, String> ids = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            ids.put(kv[0], kv[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
                for (String pair : String.valueOf(body).split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String id = ids.get(form.get("p"));
                if (id == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    byte[] out = ("{\"" + form.get("t") + "\":{\"app_id\":\"" + id + "\"}}").getBytes("UTF-8");
                    ex.sendResponseHeaders(200, out.length);
                    ex.getResponseBody().write(out);
                }
                ex.close();
            }
        });
        server.start();
        System.out.println("App builder stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", ids " + ids);
    }
}
