package com.ixradex;

/**
 * The signed-in data-entry typist (the data-entry role, Const.isData(), of a sister app; its
 * sign-in is not part of this app).
 */
public class LoginInfo {

    private static final ClientDataInfo clientDataInfo = new ClientDataInfo();

    public static ClientDataInfo getClientDataInfo() {
        return clientDataInfo;
    }

    /**
     * The typist's identity.
     */
    public static class ClientDataInfo {
        private Integer dataTypistId;

        public Integer getDataTypistId() {
            return dataTypistId;
        }
    }
}
