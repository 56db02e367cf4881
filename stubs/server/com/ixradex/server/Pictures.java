// Stand-in for the app's backend, which is not available here (BackendServer): its picture store.
package com.ixradex.server;

import com.google.gson.JsonObject;
import com.ixradex.util.StreamHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend's picture store: a POST to /pictures keeps the picture's bytes and answers
 * {"success": true, "data": {"picPath": its address}}; a GET of that address gives them back.
 */
public class Pictures implements HttpHandler {

    private final List<byte[]> pictures = new ArrayList<byte[]>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] bytes = StreamHelper.read(exchange.getRequestBody());
            int number;
            synchronized (pictures) {
                pictures.add(bytes);
                number = pictures.size();
            }
            JsonObject data = new JsonObject();
            data.addProperty("picPath", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/" + number);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.add("data", data);
            answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            String path = exchange.getRequestURI().getPath();
            int number = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            synchronized (pictures) {
                answer = number >= 1 && number <= pictures.size() ? pictures.get(number - 1) : null;
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
