package com.ixradex.rc.model;

import java.io.Serializable;

/**
 * A chat message, as MsgBroadCastReveiver's broadcasts carry it (no IM server here, so none comes).
 */
public class Message implements Serializable {
}
