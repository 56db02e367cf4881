package com.ixradex.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixradex.rc.model.Message;

/**
 * Hears the chat's local broadcasts: a new message (ACTION_NEW) or one the user has read
 * (ACTION_CHECK), each carrying the Message under EXTRA_MESSAGE.
 */
public class MsgBroadCastReveiver extends BroadcastReceiver {

    public static final String ACTION_NEW = "com.ixradex.rc.NEW_MESSAGE";
    public static final String ACTION_CHECK = "com.ixradex.rc.CHECK_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    public void registerTo(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_NEW);
        filter.addAction(ACTION_CHECK);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unRegiser(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = (Message) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_NEW.equals(intent.getAction())) {
            onNewMsgArrive(context, message);
        } else {
            onUserCheckMessage(context, message);
        }
    }

    /**
     * A new message has come.
     */
    protected void onNewMsgArrive(Context context, Message message) {
    }

    /**
     * The user has read a message.
     */
    protected void onUserCheckMessage(Context context, Message message) {
    }
}
