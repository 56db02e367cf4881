package com.ixradex.net.netutils;

/**
 * What the client tells the backend with every request: who is signed in, from which terminal,
 * and in which area.
 */
public class ClientCommonInfo {

    private static final ClientCommonInfo instance = new ClientCommonInfo();

    private Integer userId;
    private Integer terminalSource;
    private String areaCode;

    public static ClientCommonInfo getInstance() {
        return instance;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setTerminalSource(Integer terminalSource) {
        this.terminalSource = terminalSource;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
