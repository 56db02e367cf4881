/*
 * Wraps the UserViewModel found; nothing in the class assigns it.
 */
package com.ixradex.model.account;

public class GetUserResponse {
    private UserViewModel user;

    public UserViewModel getUser() {
        return user;
    }
}
