/*
 * Shows a free car wash QR code fetched from the server and keeps it current. getCode asks for a
 * code tied to the current store and store user, draws it into imgCode with an icon overlay, saves
 * the image and records it as currentCode. Only a fetch with isClick false goes on into waitCode's
 * polling chain. The refresh icon calls getCode(true), which redraws without starting a second
 * chain beside the one the first load began.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixradex.Const;
import com.ixradex.cardragonking.R;
import com.ixradex.model.store.StoreQrCodeRequest;
import com.ixradex.model.store.StoreQrCodeResponse;
import com.ixradex.model.store.StoreQrCodeStatus;
import com.ixradex.model.store.StoreQrCodeStatusRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ExiuLoadingCallback;
import com.ixradex.util.ExiuNoLoadingCallback;
import com.ixradex.util.QrCodeUrlDrawableUtil;

import net.base.components.utils.BitmapUtil;

public class CarWashCodeBindFragment extends BaseFragment {
    private android.widget.ImageView imgCode;
    private View rootView;
    private ImageView ivRefreshCode;
    /**
     * Latest code drawn on screen; waitCode retries on this value rather than on the code it
     * polled, so a code replaced by a tap stops being polled.
     */
    private StoreQrCodeResponse currentCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_car_wash_code, container, false);
        imgCode = (android.widget.ImageView) rootView.findViewById(R.id.img_code);
        ivRefreshCode = (android.widget.ImageView) rootView.findViewById(R.id.iv_refresh_code);
        ivRefreshCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(true);
            }
        });
        getCode(false);
        return rootView;
    }

    private void getCode(final boolean isClick) {
        StoreQrCodeRequest storeQrCodeRequest = new StoreQrCodeRequest();
        // The "" + prefix turns the numeric ids into the strings the request fields hold.
        storeQrCodeRequest.StoreId = "" + Const.getSTORE().getStoreId();
        storeQrCodeRequest.StoreUserId = "" + Const.getUSER().getUserId();
        ExiuNetWorkFactory.getInstance().GenerateQrCodeForFreeCarwash(storeQrCodeRequest, new ExiuLoadingCallback<StoreQrCodeResponse>(activity) {
            @Override
            public void onSuccess(final StoreQrCodeResponse result) {
                QrCodeUrlDrawableUtil.createQRImage(imgCode, result.content, BitmapUtil.getBitmapFromResources(activity, R.drawable.exiu_icon));
                // Runs after createQRImage so the view passed in already holds the new code.
                QrCodeUrlDrawableUtil.saveQRImage(imgCode, activity);
                currentCode = result;
                // A tap only redraws; a chain that is still running picks up the new code through
                // currentCode on its next unsuccessful result.
                if (!isClick) {
                    waitCode(result);
                }
            }
        });
    }

    /**
     * Polls for a scan result on the given gift code. A successful scan fetches a fresh code,
     * which starts a new wait. Any other result waits again on the code currently shown. The chain stops when
     * a result arrives while the fragment is not visible, or when a request fails, because only
     * onSuccess continues it.
     */
    private void waitCode(final StoreQrCodeResponse storeQrCodeResponse) {
        StoreQrCodeStatusRequest storeQrCodeStatusRequest = new StoreQrCodeStatusRequest();
        storeQrCodeStatusRequest.giftCode = storeQrCodeResponse.giftCode;
        ExiuNetWorkFactory.getInstance().WaitQrCodeSacnResult(storeQrCodeStatusRequest,
                new ExiuNoLoadingCallback<StoreQrCodeStatus>() {
                    @Override
                    public void onSuccess(StoreQrCodeStatus result) {
                        if (isVisible()) {
                            if (result.success) {
                                // Passing false makes the fresh fetch call waitCode itself, which
                                // is how the chain carries on after a scan.
                                getCode(false);
                            } else {
                                // Uses currentCode, not storeQrCodeResponse, so a manual refresh
                                // in between redirects the poll to the newer gift code.
                                waitCode(currentCode);
                            }
                        }
                    }
                });
    }
}
