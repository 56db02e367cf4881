package com.ixradex;

import com.ixradex.model.account.LoginExpert;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.enums.TerminalSource;
import com.ixradex.model.store.StoreViewModel;

/**
 * Process-wide state: which app this is, the role of the signed-in account, and that account's
 * user, store and auto-parts store.
 */
public class Const {

    public static final int ROLE_MER = 1;
    public static final int ROLE_ACR = 2;
    public static final int ROLE_CAR_OWNER = 3;
    public static final int ROLE_EXP = 4;
    public static final int ROLE_DATA = 5;

    /**
     * Raise it when the guide pages change, so that every user sees them once more.
     */
    private static final int GUIDE_VERSION = 1;

    public static boolean hasShowCityChangeDialog = false;
    public static boolean hasShowExiuPaperDailog = false;

    private static TerminalSource APP;
    private static int ROLE = ROLE_MER;
    private static UserViewModel USER;
    private static StoreViewModel STORE;
    private static StoreViewModel ACRSTORE;
    private static LoginExpert EXPERT;

    public static TerminalSource getAPP() {
        return APP;
    }

    /**
     * The store app starts as a merchant until an auto-parts account signs in.
     */
    public static void setAPP(TerminalSource app) {
        APP = app;
        ROLE = ROLE_MER;
    }

    public static void setROLE(int role) {
        ROLE = role;
    }

    public static boolean isMer() {
        return ROLE == ROLE_MER;
    }

    public static boolean isAcr() {
        return ROLE == ROLE_ACR;
    }

    public static boolean isCarOwner() {
        return ROLE == ROLE_CAR_OWNER;
    }

    public static Boolean isExp() {
        return ROLE == ROLE_EXP;
    }

    public static Boolean isData() {
        return ROLE == ROLE_DATA;
    }

    public static int getGuideVersion() {
        return GUIDE_VERSION;
    }

    public static UserViewModel getUSER() {
        return USER;
    }

    public static void setUSER(UserViewModel user) {
        USER = user;
    }

    public static StoreViewModel getSTORE() {
        return STORE;
    }

    public static void setSTORE(StoreViewModel store) {
        STORE = store;
    }

    public static StoreViewModel getACRSTORE() {
        return ACRSTORE;
    }

    public static void setACRSTORE(StoreViewModel acrStore) {
        ACRSTORE = acrStore;
    }

    public static LoginExpert getEXPERT() {
        return EXPERT;
    }

    public static void setEXPERT(LoginExpert expert) {
        EXPERT = expert;
    }
}
