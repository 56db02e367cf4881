/*
 * Result of a migration: a message and a success flag, boxed so it can be null.
 */
package com.ixradex.model.acrproduct;

public class ResponseMigration {
    private String message;
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
