/*
 * A user's profile: area, car details and pictures, downline count, income, names, phone,
 * promotion SMS text and two flags. Most fields have getters only; only area code, area name and
 * the payment password flag can also be set.
 */
package com.ixradex.model.account;

import java.util.List;
import net.base.component.image.PicStorage;

public class UserViewModel {
    private String areaCode;
    private String areaName;
    private String carCodeName;
    private String carNumber;
    /**
     * The lists are returned as stored, so a caller changing a returned list changes this model.
     */
    private List<PicStorage> carPics;
    private Integer downlineCount;
    private String firstLogin;
    private List<PicStorage> headPortrait;
    /**
     * Wrapper types such as income and downlineCount start as null, and unboxing a null one throws
     * NullPointerException.
     */
    private Double income;
    private String nickName;
    private String phone;
    private String realName;
    private String shareMyPromotionSMSContent;
    private Integer userId;
    private String userName;
    private String VIN;
    /**
     * isActivity returns a Boolean that may be null, so unboxing it to boolean can throw.
     */
    private Boolean activity;
    /**
     * OwnerPaymentFragment tests this with Boolean.TRUE.equals, so null counts as no password and
     * leads to the set-password dialog.
     */
    private Boolean havePaymentPassword;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCarCodeName() {
        return carCodeName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public List<PicStorage> getCarPics() {
        return carPics;
    }

    public Integer getDownlineCount() {
        return downlineCount;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public List<PicStorage> getHeadPortrait() {
        return headPortrait;
    }

    public Double getIncome() {
        return income;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getShareMyPromotionSMSContent() {
        return shareMyPromotionSMSContent;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVIN() {
        return VIN;
    }

    public Boolean isActivity() {
        return activity;
    }

    public Boolean isHavePaymentPassword() {
        return havePaymentPassword;
    }

    public void setHavePaymentPassword(Boolean havePaymentPassword) {
        this.havePaymentPassword = havePaymentPassword;
    }
}
