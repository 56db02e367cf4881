package com.ixradex.rc;

import net.base.components.utils.ToastUtil;

/**
 * Starts a chat with another user of the platform. Chat is a stand-in in this build (see README):
 * there is no IM server to connect to, so asking for a chat only tells the user that chat is not
 * available.
 */
public class IMChatHelper {

    /**
     * Would open the conversation with the user whose IM id is prefix + userId ("as_" for an
     * auto-parts store owner, "c_" for a car owner).
     */
    public static void initChat(String prefix, Integer userId) {
        ToastUtil.showShort("聊天功能暂不可用");
    }
}
