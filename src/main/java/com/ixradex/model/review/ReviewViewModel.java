/*
 * One review: its text and integer score, the writer's user id and name, and the subject it
 * concerns by type and id.
 */
package com.ixradex.model.review;

public class ReviewViewModel {
    private String content;
    private Integer score;
    /**
     * subjectId, type and userId have setters only, while content, score and userName can also be
     * read back.
     */
    private Integer subjectId;
    private String type;
    private Integer userId;
    private String userName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
