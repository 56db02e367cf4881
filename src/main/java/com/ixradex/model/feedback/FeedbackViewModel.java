/*
 * Feedback to send: content, phone, pictures, the TerminalSource it came from and the userId. Each
 * is set through a setter and cannot be read back through the class.
 */
package com.ixradex.model.feedback;

import com.ixradex.model.enums.TerminalSource;

import java.util.List;
import net.base.component.image.PicStorage;

public class FeedbackViewModel {
    private String content;
    private String phone;
    private List<PicStorage> pics;
    private TerminalSource terminalSource;
    private Integer userId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keeps the given list itself, so later changes to that list show in this model.
     */
    public void setPics(List<PicStorage> pics) {
        this.pics = pics;
    }

    public void setTerminalSource(TerminalSource terminalSource) {
        this.terminalSource = terminalSource;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
