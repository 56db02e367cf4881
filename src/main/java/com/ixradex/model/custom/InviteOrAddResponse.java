/*
 * Result of an invite or add call: a result code, a message and an inviteSms text, all read-only.
 */
package com.ixradex.model.custom;

public class InviteOrAddResponse {
    private String inviteSms;
    private String message;
    private Integer result;

    public String getInviteSms() {
        return inviteSms;
    }

    public String getMessage() {
        return message;
    }

    public Integer getResult() {
        return result;
    }
}
