package com.ixradex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.DevConfig;
import com.ixradex.R;
import com.ixradex.util.QrCodeUrlDrawableUtil;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.BitmapUtil;

/**
 * The signed-in user's own invitation link, as a QR code and as text: a new user who opens it
 * joins as the user's 好友. The title is the one put under "title", or 我的二维码.
 */
public class QrCodeBindFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code_bind, container, false);
        String title = (String) get("title");
        ((TitleHeader) view.findViewById(R.id.header)).setTitle(TextUtils.isEmpty(title) ? "我的二维码" : title);
        String link = DevConfig.getServer() + "register?inviter=" + Const.getUSER().getUserId();
        QrCodeUrlDrawableUtil.createQRImage((ImageView) view.findViewById(R.id.img_code), link,
                BitmapUtil.getBitmapFromResources(getActivity(), R.drawable.exiu_icon));
        ((TextView) view.findViewById(R.id.qr_link)).setText(link);
        return view;
    }
}
