package com.ixradex;

/**
 * Build settings: the mode ("release", "debug" …) and the backend's address. The address is the
 * system property "exiu.server"; without it the backend on this machine is used.
 */
public class DevConfig {

    public static final String DEFAULT_SERVER = "http://localhost:8686/";

    public static String MODE = "release";

    public static void init(String mode) {
        MODE = mode;
    }

    public static String getServer() {
        String server = System.getProperty("exiu.server", DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }
}
