package com.ixradex.rc.model;

import java.io.Serializable;

/**
 * A chat message: who sent it and what it says.
 */
public class Message implements Serializable {

    private String senderId;
    private String content;

    public String getSenderId() {
        return senderId;
    }

    public String getContent() {
        return content;
    }
}
