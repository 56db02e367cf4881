/*
 * Describes one acr store for display: id, name, address, three mobile and three landline contact
 * numbers, distance, owner user, score, main business, pictures, opening hours and main category.
 * Every field has a getter. Only name, contact, the first mobile, address, category description
 * and pictures have setters, so the other fields can't be changed through this class's methods.
 */
package com.ixradex.model.acrstore;

import com.ixradex.model.account.UserViewModel;

import java.util.List;
import net.base.component.image.PicStorage;

public class AcrStoreViewModel {
    private Integer acrStoreId;
    private String address;
    private String contactMobile1;
    private String contactMobile2;
    private String contactMobile3;
    private String contactTel1;
    private String contactTel2;
    private String contactTel3;
    /**
     * Kept as a String, so sorting or comparing by distance needs parsing first.
     */
    private String distance;
    private String name;
    private UserViewModel ownStoreUser;
    private Integer score;
    private String sltMainBusiness;
    private List<PicStorage> storePics;
    /**
     * The opening hours are two Strings, and no format is checked here.
     */
    private String openStartTime;
    private String openEndTime;
    /**
     * Spelled as it stands; its getter is getMainCategorie, unlike getMainCategoryDesc.
     */
    private String mainCategorie;
    private String mainCategoryDesc;
    private String contact;

    public Integer getAcrStoreId() {
        return acrStoreId;
    }

    public String getAddress() {
        return address;
    }

    public String getContactMobile1() {
        return contactMobile1;
    }

    public String getContactMobile2() {
        return contactMobile2;
    }

    public String getContactMobile3() {
        return contactMobile3;
    }

    public String getContactTel1() {
        return contactTel1;
    }

    public String getContactTel2() {
        return contactTel2;
    }

    public String getContactTel3() {
        return contactTel3;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public UserViewModel getOwnStoreUser() {
        return ownStoreUser;
    }

    public String getSltMainBusiness() {
        return sltMainBusiness;
    }

    public List<PicStorage> getStorePics() {
        return storePics;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public String getMainCategorie() {
        return mainCategorie;
    }

    public String getMainCategoryDesc() {
        return mainCategoryDesc;
    }

    public String getContact() {
        return contact;
    }

    public Integer getScore() {
        return score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactMobile1(String contactMobile1) {
        this.contactMobile1 = contactMobile1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMainCategoryDesc(String mainCategoryDesc) {
        this.mainCategoryDesc = mainCategoryDesc;
    }

    public void setStorePics(List<PicStorage> storePics) {
        this.storePics = storePics;
    }
}
