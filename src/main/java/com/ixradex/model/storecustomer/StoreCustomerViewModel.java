/*
 * Gives a store's full view of one customer: car number, name and nameplate, contact and display
 * names, coupons as a list and as a display string, order count, invite text and OBD engine
 * history. It also carries several boxed flags. Only changePhone, remark and carName can be set
 * here; every other field has a getter only.
 */
package com.ixradex.model.storecustomer;

import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.coupon.UserCouponViewModel;

import java.util.List;

public class StoreCustomerViewModel {
    private String carNum;
    private String carName;
    private String changePhone;
    private List<UserCouponViewModel> coupons;
    /**
     * A display string stored apart from the coupons list. Nothing here builds it from the list,
     * so the two can differ.
     */
    private String coupons4Show;
    private String createDate;
    private String inviteSms;
    private String name4Show;
    private String namePlate;
    private String nickName4Show;
    private Integer orderCount;
    private String remark;
    private Integer storeCustomerId;
    private Integer storeId;
    private UserViewModel user;
    private String userName;
    /**
     * The field starts with a lower-case o, which is why its getter is getoBDEngine. The JavaBeans
     * property name taken from that getter is oBDEngine.
     */
    private List<CustomerOBDEngineViewModel> oBDEngine;
    /**
     * A separate flag that is not derived from whether the oBDEngine list is empty.
     */
    private Boolean hasOBDEngine;
    private Boolean hasVIPCard;
    private Boolean honoured;
    private Boolean migrationLine;
    private Boolean storeMigrationUser;

    public String getCarNum() {
        return carNum;
    }

    public String getChangePhone() {
        return changePhone;
    }

    public void setChangePhone(String changePhone) {
        this.changePhone = changePhone;
    }

    public List<UserCouponViewModel> getCoupons() {
        return coupons;
    }

    public String getCoupons4Show() {
        return coupons4Show;
    }

    public String getInviteSms() {
        return inviteSms;
    }

    public String getName4Show() {
        return name4Show;
    }

    public String getNamePlate() {
        return namePlate;
    }

    public String getNickName4Show() {
        return nickName4Show;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStoreCustomerId() {
        return storeCustomerId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public UserViewModel getUser() {
        return user;
    }

    public String getUserName() {
        return userName;
    }

    public List<CustomerOBDEngineViewModel> getoBDEngine() {
        return oBDEngine;
    }

    /**
     * These is-getters return boxed Booleans, which are null when unset; unboxing one in a
     * condition then throws NullPointerException.
     */
    public Boolean isHasOBDEngine() {
        return hasOBDEngine;
    }

    public Boolean isHasVIPCard() {
        return hasVIPCard;
    }

    public Boolean isHonoured() {
        return honoured;
    }

    public Boolean isMigrationLine() {
        return migrationLine;
    }

    public Boolean isStoreMigrationUser() {
        return storeMigrationUser;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
