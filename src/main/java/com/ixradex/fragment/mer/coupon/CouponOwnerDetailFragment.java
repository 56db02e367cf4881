/*
 * Shows one coupon owner's profile, read from a UserViewModel passed under USER_VIEW_MODEL:
 * avatar, nickname, car picture, car model, and a masked VIN and plate number. A button opens a
 * chat with that user. All views are filled once in onCreateView, and the private helpers shorten
 * the sensitive strings before display.
 */
package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.component.common.CircleImageView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.util.ImageViewHelper;

import java.util.List;

import net.base.component.image.PicStorage;

public class CouponOwnerDetailFragment extends BaseFragment implements ICouponConst {

    /**
     * The key is built by genkey from this class and a name; a caller stores the model under it
     * before opening this screen.
     */
    public static final String USER_VIEW_MODEL = genkey(CouponOwnerDetailFragment.class, "user_view_model");

    private UserViewModel mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The model must be non-null, since every view below dereferences it.
        mModel = (UserViewModel) get(USER_VIEW_MODEL);
        View view = inflater.inflate(
                R.layout.fragment_mer_coupon_owner_detail, container, false);

        CircleImageView head = (CircleImageView) view.findViewById(R.id.coupon_owner_icon);
        ImageView chat = (ImageView) view.findViewById(R.id.coupon_owner_img_chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mModel is read when the chat button is tapped, and the chat id is its user id
                // with a "c_" prefix.
                IMChatHelper.initChat("c_", mModel.getUserId());
            }
        });

        TextView name = (TextView) view.findViewById(R.id.coupon_owner_tv_name);
        ImageView car = (ImageView) view.findViewById(R.id.coupon_owner_img_car);

        TextView model = (TextView) view.findViewById(R.id.coupon_owner_tv_model);
        TextView frame = (TextView) view.findViewById(R.id.coupon_owner_tv_frame);
        TextView license = (TextView) view.findViewById(R.id.coupon_owner_tv_license);


        // data

        ImageViewHelper.displayImage(head,
                ImageViewHelper.getFirstUrlFromPicStorages(mModel.getHeadPortrait()), R.drawable.mer_head_default);

        name.setText(mModel.getNickName());

        // Only the first URL from the car picture list is shown, and a default car drawable is
        // passed to the loader.
        ImageViewHelper.displayImage(car,
                ImageViewHelper.getFirstUrlFromPicStorages(mModel.getCarPics()), R.drawable.mer_car_default);
        model.setText(mModel.getCarCodeName());
        frame.setText(hideVin(mModel.getVIN()));
        license.setText(hideCarNumber(mModel.getCarNumber()));

        return view;
    }

    /**
     * Loads the first picture of any list into the given view, using the default head drawable, in
     * the same way as the avatar.
     */
    private void downloadPics(List<PicStorage> list, ImageView img) {
        ImageViewHelper.displayImage(img,
                ImageViewHelper.getFirstUrlFromPicStorages(list), R.drawable.mer_head_default);
    }

    /**
     * 隐藏用户名第4到第7位
     */
    private String hideUserName(String userName) {
        // Null, empty, or 7 or fewer characters come back unchanged. Otherwise characters 4 to 7
        // become four stars, so "13812345678" gives "138****5678".
        if (TextUtils.isEmpty(userName) || userName.length() <= 7)
            return userName;
        return userName.substring(0, 3) + "****" + userName.substring(7, userName.length());
    }

    /**
     * 隐藏VIN码（车架号）
     */
    private String hideVin(String vin) {
        if (TextUtils.isEmpty(vin) || vin.length() <= 3)
            return vin;
        // Keeps the first and last three characters around four stars, so "ABCDEFGHIJ" gives
        // "ABC****HIJ". Null, empty, or 3 or fewer characters come back unchanged.
        return vin.substring(0, 3) + "****" + vin.substring(vin.length() - 3, vin.length());
    }

    /**
     * 隐藏车牌号
     */
    private String hideCarNumber(String carNumber) {
        if (TextUtils.isEmpty(carNumber) || carNumber.length() <= 4)
            return carNumber;
        // Keeps the first four characters and appends three stars whatever the hidden length, so
        // "AB12345" gives "AB12***". Null, empty, or 4 or fewer characters come back unchanged.
        return carNumber.substring(0, 4) + "***";
    }
}
