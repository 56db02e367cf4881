package com.ixradex.rc;

import android.util.Log;

/**
 * The app's connection to the chat (IM) server. There is no IM server in this build (see
 * README), so the connection is never opened; disconnect closes it when it is.
 */
public class IMClient {

    private static final IMClient INSTANCE = new IMClient();

    private boolean connected;

    public static IMClient getInstance() {
        return INSTANCE;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Log.d("IMClient", "disconnected");
        }
    }
}
