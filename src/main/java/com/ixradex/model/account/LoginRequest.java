/*
 * Sign-in user name and password, set through setters; the class never reads them back.
 */
package com.ixradex.model.account;

public class LoginRequest {
    private String password;
    private String userName;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
