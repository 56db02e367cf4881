/*
 * Filters reviews by type string, subject id and receiving user id; each field is boxed and stays
 * null unless set.
 */
package com.ixradex.model.review;

public class QueryReviewRequest {
    private Integer receiverUserId;
    private Integer subjectId;
    private String type;

    public void setReceiverUserId(Integer receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
