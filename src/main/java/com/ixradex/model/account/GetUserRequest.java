/*
 * Looks a user up by phone or by id with a GetUserRequestType. It has setters only; nothing in it
 * reads them back.
 */
package com.ixradex.model.account;

public class GetUserRequest {
    private String phone;
    private GetUserRequestType type;
    private Integer userId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(GetUserRequestType type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
