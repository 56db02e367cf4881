package com.ixradex.util;

import android.content.Context;
import android.content.Intent;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.LaunchUtilsSuper;
import com.ixradex.activity.LoginActivity;
import com.ixradex.model.account.LoginResponse;
import com.ixradex.net.netutils.ClientCommonInfo;

/**
 * The signed-in account: signing in keeps it in Const and the account in preferences
 * ("CURRENTUSERNAME", and the user's own "Password"), and opens the role's main screen; switching
 * user signs out and shows the sign-in screen.
 */
public class UserHelper {

    public static final String CURRENT_USER_NAME = "CURRENTUSERNAME";
    public static final String PASSWORD = "Password";

    private static final UserHelper instance = new UserHelper();

    public static UserHelper getInstance() {
        return instance;
    }

    /**
     * An account with an auto-parts store signs in as the auto-parts store, any other as a
     * merchant.
     */
    public void signIn(Context context, String userName, String password, LoginResponse response) {
        SPHelper.getInstance().putString(CURRENT_USER_NAME, userName);
        SPHelper.getInstance(userName).putString(PASSWORD, password);
        Const.setUSER(response.getUser());
        Const.setSTORE(response.getStore());
        Const.setACRSTORE(response.getAcrStore());
        Const.setROLE(response.getAcrStore() != null ? Const.ROLE_ACR : Const.ROLE_MER);
        ClientCommonInfo.getInstance().setUserId(response.getUser().getUserId());
        if (Const.isAcr()) {
            LaunchUtilsSuper.getLoader().launchCarOwnerActivity(context);
        } else {
            context.startActivity(CommonUtil.getActIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void switchUser() {
        Const.setUSER(null);
        Const.setSTORE(null);
        Const.setACRSTORE(null);
        Const.setROLE(Const.ROLE_MER);
        ClientCommonInfo.getInstance().setUserId(null);
        Context context = ExiuApplication.getContext();
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
