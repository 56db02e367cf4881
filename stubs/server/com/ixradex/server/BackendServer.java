// Stand-in for the app's backend, which is not available here: the server that answers the app.
package com.ixradex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.util.StreamHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The JDK's HTTP server on loopback, with the records held in memory by Db and loaded at start
 * from a seed file.
 * The app posts {"client": {...}, "args": [...]} to /methodName; each IExiuNetWork method has a
 * handler of the same name in one of the handler classes, which does the work on the records.
 * The answer is {"success": true, "data": ...} or {"success": false, "message": ...}.
 *
 * Run: mvn -B -q test-compile exec:java@backend [-Dbackend.port=8686]
 */
public class BackendServer {

    public static final String SEED = "stubs/server/seed.json";

    private final HttpServer server;
    private final Db db;
    private final Map<String, Object[]> handlers = new HashMap<String, Object[]>();

    public BackendServer(int port, String seed) throws IOException {
        db = Db.load(seed);
        for (Object area : new Object[]{new AccountHandlers(db), new ShopHandlers(db), new PayHandlers(db), new ProductHandlers(db), new OrderHandlers(db), new TradeHandlers(db), new MineHandlers(db), new CustomerHandlers(db), new CouponHandlers(db), new HomeHandlers(db), new RestHandlers(db), new AcrHandlers(db)}) {
            for (Method method : area.getClass().getDeclaredMethods()) {
                if (method.getParameterTypes().length == 2 && method.getParameterTypes()[0] == JsonArray.class && method.getParameterTypes()[1] == JsonObject.class) {
                    handlers.put(method.getName(), new Object[]{area, method});
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pictures", new Pictures());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Db getDb() {
        return db;
    }

    private void reply(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = new JsonParser().parse(new String(StreamHelper.read(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            Object[] handler = handlers.get(name);
            if (handler == null) {
                throw new Refusal("没有这个接口: " + name);
            }
            Object data;
            synchronized (db) {
                data = ((Method) handler[1]).invoke(handler[0], request.getAsJsonArray("args"), request.getAsJsonObject("client"));
            }
            answer.addProperty("success", true);
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : Db.GSON.toJsonTree(data));
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Refusal)) {
                throw new IllegalStateException(e.getCause());
            }
            answer.addProperty("success", false);
            answer.addProperty("message", e.getCause().getMessage());
        } catch (Refusal e) {
            answer.addProperty("success", false);
            answer.addProperty("message", e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * A request that the backend refuses, with the message the app shows.
     */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("backend.port", "8686"));
        BackendServer backend = new BackendServer(port, System.getProperty("backend.seed", SEED)).start();
        System.out.println("backend stand-in on http://localhost:" + backend.getPort() + "/");
    }
}
