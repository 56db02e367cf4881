/*
 * Sets up the store-side app at startup. After the parent setup it starts instant messaging, marks
 * the terminal as the Android store client, selects the release configuration and installs a
 * LaunchUtilsSuper loader. That anonymous loader supplies this app's navigation: where ad taps
 * lead, the pay-password screen, the car-owner home and the main activity intent. Some of its
 * hooks are empty or return null here.
 */
package com.ixradex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixradex.activity.AcrMainActivity;
import com.ixradex.activity.BaseBackFragmentActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.activity.webview.WebViewActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.fragment.bank.SetPayPwdFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.model.ad.AdViewModel;
import com.ixradex.model.enums.TerminalSource;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.UserHelper;

import io.rong.imkit.model.UIMessage;

/**
 * 龙王App入口
 */
public class DragonKingApplication extends ExiuApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initIM();
        Const.setAPP(TerminalSource.Android_Store);
        DevConfig.init("release");

        // The loader is installed last, once messaging, terminal source and configuration are
        // already set.
        LaunchUtilsSuper.setLoader(new LaunchUtilsSuper() {
            @Override
            public void launchImUser(int usertype, Context mactivity) {

            }

            @Override
            public void switchUser() {
                UserHelper.getInstance().switchUser();
            }

            @Override
            public void launchCarOwnerActivity(Context activity) {
                // Starts AcrMainActivity as a launcher-style main entry. NEW_TASK is needed
                // because the given Context need not be an Activity.
                Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(activity, AcrMainActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void launchADGoNext(AdViewModel adViewModel, BaseFragment mBaseFragment) {
                // A non-empty link always wins and opens a web page; only ads without a link are
                // routed by their contentId prefix. Example: contentId "store:12 " with an empty
                // link, in the Acr role, puts StoreId 12 and opens StoreMainFragment.
                if (TextUtils.isEmpty(adViewModel.getlink())) {
                    // Ads with an empty contentId, a "product:" prefix or any unknown prefix fall
                    // through every branch, so tapping them does nothing.
                    if (!TextUtils.isEmpty(adViewModel.getContentId()) && !adViewModel.getContentId().startsWith("product:")) {
                        if (adViewModel.getContentId().startsWith("acrProduct:")) {
                            // Each prefix is honoured only in its matching role: acrProduct and
                            // acrStore in the merchant role, store in the Acr role. In any other
                            // role the tap is ignored.
                            if (Const.isMer()) {

                                // Strips the prefix and surrounding spaces, so "acrProduct: 37"
                                // becomes 37 before it is stored under acrProductId for the detail
                                // screen.
                                mBaseFragment.put("acrProductId", FormatHelper.parseInteger(adViewModel.getContentId().replace("acrProduct:", "").trim()));

                                mBaseFragment.launch(MerGoodsDetailFragment.class);
                            }
                        } else if (adViewModel.getContentId().startsWith("store:")) {
                            String id = adViewModel.getContentId().replace("store:", "");
                            if (Const.isAcr()) {
                                mBaseFragment.put(StoreMainFragment.StoreId, FormatHelper.parseInteger(id.trim()));
                                mBaseFragment.launch(true, StoreMainFragment.class);
                            }
                        } else if (adViewModel.getContentId().startsWith("acrStore:")) {
                            if (Const.isMer()) {
                                mBaseFragment.put("acrStoreId", FormatHelper.parseInteger(adViewModel.getContentId().replace("acrStore:", "").trim()));
                                mBaseFragment.launch(MerStoreDetailFragment.class);
                            }
                        }
                    }
                } else {
                    WebViewActivity.show(mBaseFragment.getContext(), adViewModel.getTitle(), adViewModel.getlink());
                }
            }

            @Override
            public void launchGroupZan(FragmentActivity activity, UIMessage data, Fragment thisFragment) {

            }

            @Override
            public void launchSetPayPwdFragment(BaseFragment fragment) {
                fragment.launch(true, SetPayPwdFragment.class);
            }

            @Override
            public Object getJavaScriptModel(BaseBackFragmentActivity activity) {
                // No JavaScript bridge object is supplied in this app.
                return null;
            }

            @Override
            public Intent getActIntent() {
                // Targets MerMainActivity, the same target WelcomeActivity.getActIntent builds.
                Intent intent = new Intent();
                intent.setClass(ExiuApplication.getContext(), MerMainActivity.class);
                return intent;
            }
        });
    }
}
