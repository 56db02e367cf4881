package com.ixradex.model.account;

/**
 * A change of the signed-in user's sign-in password.
 */
public class ModifyPasswordRequest {
    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
