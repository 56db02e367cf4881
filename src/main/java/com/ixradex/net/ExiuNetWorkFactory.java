/*
 * Turns each call on IExiuNetWork into an HTTP POST through a dynamic proxy, so the interface has
 * no hand-written implementation. The calling thread only builds the JSON body in
 * Transport.invoke. post hands the blocking exchange to a four-thread pool, and deliver moves the
 * outcome back to the main looper. All calls share Transport's executor and handler through the
 * single proxy that getInstance creates. A reply must be a JSON object with a boolean success and
 * either data or message; anything else is reported with the fixed connection-failure text.
 */
package com.ixradex.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.DevConfig;
import com.ixradex.net.netutils.ClientCommonInfo;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.StreamHelper;

import net.base.components.utils.CallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one backend client. Every IExiuNetWork method goes the same way: its arguments, but
 * the callback, are posted as JSON to DevConfig.getServer() + the method's name, with
 * ClientCommonInfo alongside; the reply's data is read as the type argument of the method's
 * callback parameter and handed to onSuccess on the main thread. A refused call or a network
 * error goes to onFailure with its message.
 */
public class ExiuNetWorkFactory {

    /**
     * Used for the Content-Type header, for encoding the body and for decoding the reply, so all
     * three agree.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private static IExiuNetWork instance;

    /**
     * Synchronized so that concurrent first calls create one proxy, and therefore one thread pool.
     */
    public static synchronized IExiuNetWork getInstance() {
        if (instance == null) {
            instance = (IExiuNetWork) Proxy.newProxyInstance(IExiuNetWork.class.getClassLoader(),
                    new Class<?>[]{IExiuNetWork.class}, new Transport());
        }
        return instance;
    }

    private static class Transport implements InvocationHandler {

        private final ExecutorService executor = Executors.newFixedThreadPool(4);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // From Object, only equals, hashCode and toString reach the handler. They are answered
            // locally instead of being posted as backend calls under those names.
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }
            CallBack<Object> callBack = null;
            // Stays Object when the callback parameter is raw, and Gson then builds plain maps,
            // lists, strings and doubles.
            Type resultType = Object.class;
            JsonArray params = new JsonArray();
            Type[] types = method.getGenericParameterTypes();
            // The loop runs over the declared parameters. A method with no parameters therefore
            // never touches args, which the proxy passes as null in that case.
            for (int i = 0; i < types.length; i++) {
                // The callback is found by its runtime value, not its declared type, so a null
                // callback argument goes into args as JSON null. The callback may sit anywhere:
                // queryAcrProduct(page, request, cb, filterSortMap) posts args [page, request,
                // filterSortMap].
                if (args[i] instanceof CallBack) {
                    callBack = castCallBack(args[i]);
                    if (types[i] instanceof ParameterizedType) {
                        // For CallBack<Page<AcrProductViewModel>> this is
                        // Page<AcrProductViewModel>, so Gson also knows the row type.
                        resultType = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
                    }
                } else {
                    // Arguments are positional: a null argument becomes JSON null and keeps its
                    // slot.
                    params.add(GsonHelper.toJsonTree(args[i]));
                }
            }
            JsonObject body = new JsonObject();
            // Serialized anew on each call, so it carries whatever ClientCommonInfo holds at call
            // time; its null fields are left out.
            body.add("client", GsonHelper.toJsonTree(ClientCommonInfo.getInstance()));
            body.add("args", params);
            // The Java method name is the URL suffix: login posts to DevConfig.getServer() +
            // "login".
            post(method.getName(), body.toString(), callBack, resultType);
            // All IExiuNetWork methods are void; results arrive only through the callback.
            return null;
        }

        @SuppressWarnings("unchecked")
        private static CallBack<Object> castCallBack(Object callBack) {
            return (CallBack<Object>) callBack;
        }

        private void post(final String name, final String body, final CallBack<Object> callBack, final Type resultType) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Object result = null;
                    String failure = null;
                    try {
                        // A reply that is not a JSON object throws here, including an empty reply,
                        // which parses to JSON null, and the catch below handles it.
                        JsonObject reply = new JsonParser().parse(exchange(name, body)).getAsJsonObject();
                        // A missing success key throws a NullPointerException, which is also
                        // caught as a RuntimeException.
                        if (reply.get("success").getAsBoolean()) {
                            JsonElement data = reply.get("data");
                            // Absent or null data gives onSuccess(null), which is what a
                            // CallBack<Void> receives. Data that does not fit resultType throws
                            // JsonSyntaxException and is reported as a connection failure.
                            result = data == null || data.isJsonNull() ? null : GsonHelper.fromJson(data.toString(), resultType);
                        } else {
                            failure = reply.get("message").getAsString();
                        }
                    } catch (IOException | RuntimeException e) {
                        failure = "网络连接失败，请稍后再试";
                    }
                    // Reached once per call, whatever the outcome.
                    deliver(callBack, result, failure);
                }
            });
        }

        private void deliver(final CallBack<Object> callBack, final Object result, final String failure) {
            // A call without a callback is still sent; only its outcome is dropped.
            if (callBack == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Called ahead of onSuccess or onFailure in both outcomes.
                    callBack.onAnswered();
                    if (failure == null) {
                        callBack.onSuccess(result);
                    } else {
                        // Set first so that onFailure can read the message.
                        callBack.setFailureMessage(failure);
                        callBack.onFailure();
                    }
                }
            });
        }

        private static String exchange(String name, String body) throws IOException {
            // One connection object per call, built from the server base plus the method name.
            HttpURLConnection connection = (HttpURLConnection) new URL(DevConfig.getServer() + name).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(CHARSET));
                // Closing the output finishes the body before getInputStream sends the request and
                // waits for the reply.
                out.close();
                InputStream in = connection.getInputStream();
                String reply = new String(StreamHelper.read(in), CHARSET);
                in.close();
                return reply;
            } finally {
                // Runs after success or an exception alike, releasing the connection.
                connection.disconnect();
            }
        }

        private Object objectMethod(Object proxy, Method method, Object[] args) {
            if ("equals".equals(method.getName())) {
                // A proxy is equal only to itself.
                return proxy == args[0];
            } else if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            // Reached only for toString.
            return "ExiuNetWork -> " + DevConfig.getServer();
        }
    }
}
