/*
 * Shares content two ways: through a one-key share panel filled from a ShareViewModel, and through
 * a direct WeChat web-page message. doShare fetches the share model from the server by type and
 * user id, then hands it to showShare, which sets title, text, links and image, and attaches a
 * per-platform customizer and a result listener. When no usable image URL is given, a bundled icon
 * is written once to external storage and shared by path. The WeChat route lazily creates and
 * registers one shared IWXAPI, checks the installed app's supported API level, and sends a request
 * tagged with a timestamped transaction.
 */
package com.ixradex.exiucarowner.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.pay.WeChat;
import com.ixradex.model.Share.GetShareRequest;
import com.ixradex.model.Share.ShareViewModel;
import com.ixradex.model.exiuboss.ExiuBossShareViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import net.base.R;
import net.base.component.utils.DateUtil;
import net.base.components.utils.BitmapUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class ShareManager {
    /**
     * Holds the last type passed to doShare; it is written before the request is sent.
     */
    private static String type;

    /**
     * Created on first use by checkApi and reused by isSupport and shareWeChat.
     */
    private static IWXAPI wxApi; // 微信API

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    // 向微信注册appid
    private static synchronized IWXAPI checkApi() {
        // Synchronized, so concurrent first calls create and register only one instance; later
        // calls reuse it without registering again.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseMainActivity.getActivity(), WeChat.getAppId(), true);
            wxApi.registerApp(WeChat.getAppId());
        }
        return wxApi;
    }

    /**
     * Asynchronous: nothing is shown until the server answers, and a null result shows nothing.
     * The request carries the current user's id and the given type.
     */
    public static void doShare(String Type) {
        type = Type;
        GetShareRequest request = new GetShareRequest();
        request.UserId = Const.getUSER().getUserId();
        request.Type = Type;
        ExiuNetWorkFactory.getInstance().shareGet(request,
                new ExiuCallBack<ShareViewModel>() {
                    @Override
                    public void onSuccess(ShareViewModel result) {
                        if (result != null) {
                            ShareManager.showShare(result);
                        }
                    }
                });
    }

    public static void showShare(ShareViewModel model) {
        // Passes no image URL, so the local logo file is shared.
        showShare(model, null);
    }

    /**
     * @param model
     * @param url
     *            分享图片URL
     */
    public static void showShare(ShareViewModel model, String url) {
        if (model == null) {
            return;
        }
        Context context = ExiuApplication.getContext();
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(model.getTitle());
        oks.setTitleUrl(model.getUrl());
        oks.setText(model.getContent());
        // An empty URL, or one ending in .gif, falls back to the local logo path; a .png URL, for
        // example, is passed on as an image URL.
        if (TextUtils.isEmpty(url) || url.endsWith(".gif")) {
            oks.setImagePath(getShareLogoImagePath());
        } else {
            oks.setImageUrl(url);
        }
        // The model's URL serves as the shared link, the title link and the site link.
        oks.setUrl(model.getUrl());
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(model.getUrl());
        // The customizer and the result listener are attached before show, so both apply to this
        // panel.
        oks.setShareContentCustomizeCallback(new MyCustomizeCallback(model));
        shareCallback(model, oks);
        oks.show(context);
    }

    /**
     * 分享回调
     */
    private static void shareCallback(final ShareViewModel model, OnekeyShare oks) {
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Builds a share record from the current time, the shared URL, the user id and a
                // label chosen by platform id; ids outside 1 to 6 leave the label unset.
                ExiuBossShareViewModel exiuBossShareViewModel = new ExiuBossShareViewModel();
                exiuBossShareViewModel.shareDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                exiuBossShareViewModel.shareUrl = model.getUrl();
                exiuBossShareViewModel.userId = Const.getUSER().getUserId();
                switch (platform.getId()) {
                    case 1:
                        // 微信好友
                        exiuBossShareViewModel.shareType = "微信好友";
                        break;
                    case 2:
                        // 微信朋友圈
                        exiuBossShareViewModel.shareType = "微信朋友圈";
                        break;
                    case 3:
                        // qq好友
                        exiuBossShareViewModel.shareType = "QQ";
                        break;
                    case 4:
                        // QQ空间
                        exiuBossShareViewModel.shareType = "QQ空间";
                        break;
                    case 5:
                        // 新浪微博
                        exiuBossShareViewModel.shareType = "新浪微博";
                        break;
                    case 6:
                        // 短信分享
                        exiuBossShareViewModel.shareType = "短信";
                        break;
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Failure and cancel only show a toast.
                ToastUtil.showShort("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showShort("分享取消");
            }
        });
    }

    /**
     * 分享的定制化回调
     */
    private static class MyCustomizeCallback implements ShareContentCustomizeCallback {
        /**
         * Supplies the SMS text used for the short-message platform.
         */
        private ShareViewModel shareViewModel;

        public MyCustomizeCallback(ShareViewModel model) {
            shareViewModel = model;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Only for the platform named ShortMessage, the image path is blanked and the text is
            // replaced with the model's SMS content; other platforms keep the panel's settings.
            if ("ShortMessage".equals(platform.getName())) {
                paramsToShare.setImagePath("");
                paramsToShare.setText(shareViewModel.getSmsContent());
            }

        }
    }

    /**
     * 获取分享logo图片路径（如果没有图片，则新建一个）
     */
    private static String getShareLogoImagePath() {
        // The logo is cached under DCIM/exiu on external storage, and the directory is created if
        // it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "/DCIM/exiu/");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 判断文件是否存在
        File logoFile = new File(dir.getPath(), "share_logo.jpg");
        // An existing file is reused, so the icon is decoded and written only once.
        if (logoFile.exists()) {
            return logoFile.getPath();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logoFile);
            // If writing fails, the partly written file is deleted, but the same path is still
            // returned.
            Bitmap shareBitmap = BitmapUtil.decodeResource(ExiuApplication.getContext().getResources(),
                    com.ixradex.cardragonking.R.drawable.share_icon);
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logoFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            logoFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return logoFile.getPath();
    }


    /**
     * True when the installed app reports a supported API level of at least
     * TIMELINE_SUPPORTED_VERSION; shareWeChat uses it as its gate.
     */
    public static boolean isSupport() {
        return (checkApi().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION);
    }

    public static void shareWeChat(String webUrl, String title, String description, Bitmap webIcon, boolean toSceneTimeline) {
        if (!isSupport()) {
            ToastUtil.showShort("您还没有安装微信，或微信的版本不支持此操作 >_<");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is optional; a null bitmap sends the page without one.
        if (null != webIcon) {
            msg.setThumbImage(webIcon);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond count, which keeps
        // successive requests distinct.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true posts to the timeline scene, false sends to a chat session.
        req.scene = toSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        checkApi().sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // A null type yields the millisecond count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
