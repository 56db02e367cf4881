/*
 * One invite record read through getters, with a reInviteable flag.
 */
package com.ixradex.model.custom;

public class InviteRecordViewModel {
    private String carNumber;
    private String inviteSms;
    private String phone;
    private String sltCarCode;
    private Boolean reInviteable;

    public String getCarNumber() {
        return carNumber;
    }

    public String getInviteSms() {
        return inviteSms;
    }

    public String getPhone() {
        return phone;
    }

    public String getSltCarCode() {
        return sltCarCode;
    }

    /**
     * Boxed Boolean: this returns null when unset, and unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean isReInviteable() {
        return reInviteable;
    }
}
