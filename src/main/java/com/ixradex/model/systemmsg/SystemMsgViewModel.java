/*
 * One system message, built by Gson from a page returned by querySystemMsg, each field filled from
 * the reply key of the same name. readed is the only field with a setter, so the read flag is the
 * one value callers can change after parsing.
 */
package com.ixradex.model.systemmsg;

import java.util.List;
import net.base.component.image.PicStorage;

public class SystemMsgViewModel {
    private String content;
    private Integer id;
    private List<PicStorage> imgUrl;
    private String msgType;
    /**
     * A Boolean wrapper that stays null when the reply lacks the key, so unboxing it in a
     * condition would throw.
     */
    private Boolean readed;
    private String relationId;
    private String senderName;

    public String getContent() {
        return content;
    }

    public Integer getId() {
        return id;
    }

    public List<PicStorage> getImgUrl() {
        return imgUrl;
    }

    public String getMsgType() {
        return msgType;
    }

    public Boolean getReaded() {
        return readed;
    }

    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getSenderName() {
        return senderName;
    }
}
