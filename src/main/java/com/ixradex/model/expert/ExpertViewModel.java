/*
 * Profile of one expert read through getters; contactPhone, realName, sltTechGrade and workYears
 * can also be set. Pictures come as two lists of PicStorage, personalPhoto and albumPics, and
 * either stays null until filled.
 */
package com.ixradex.model.expert;

import java.util.List;
import net.base.component.image.PicStorage;

public class ExpertViewModel {
    private String contactPhone;
    private String firstLogin;
    /**
     * hasFavorite and reviewed are boxed Booleans. Their getters return null when unset, and
     * unboxing that null in a condition throws NullPointerException.
     */
    private Boolean hasFavorite;
    private Integer joinedStoreId;
    private List<PicStorage> personalPhoto;
    private String realName;
    /**
     * scoreLevel is a Float, so a value such as 4.5 is stored exactly, but 4.3 is held only as the
     * nearest binary fraction.
     */
    private Float scoreLevel;
    private String sltTechGrade;
    private Integer userId;
    private String userName;
    private Integer workYears;
    private Boolean reviewed;
    private List<PicStorage> albumPics;

    public String getContactPhone() {
        return contactPhone;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public Boolean getHasFavorite() {
        return hasFavorite;
    }

    public Integer getJoinedStoreId() {
        return joinedStoreId;
    }

    /**
     * Returns the list itself, not a copy, so changes that callers make to it show in this model;
     * the same holds for getAlbumPics.
     */
    public List<PicStorage> getPersonalPhoto() {
        return personalPhoto;
    }

    public String getRealName() {
        return realName;
    }

    public Float getScoreLevel() {
        return scoreLevel;
    }

    public String getSltTechGrade() {
        return sltTechGrade;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getWorkYears() {
        return workYears;
    }

    public Boolean isReviewed() {
        return reviewed;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSltTechGrade(String sltTechGrade) {
        this.sltTechGrade = sltTechGrade;
    }

    public void setWorkYears(Integer workYears) {
        this.workYears = workYears;
    }

    /**
     * The pictures of the expert's repair album (维修相册).
     */
    public List<PicStorage> getAlbumPics() {
        return albumPics;
    }
}
