/*
 * Lets the user type feedback, attach pictures and send them, or dial a consultation line.
 * requestFeedback rejects a repeat tap or empty text. It then builds a FeedbackViewModel whose
 * user id and phone depend on the app role. If pictures are attached, they are uploaded first and
 * the uploaded list goes on the model before requestFeedBackByModel posts it. Otherwise the model
 * is posted at once. The isRequesting flag spans this whole async chain: every path that ends it,
 * whether success, upload failure or post failure, clears the flag. A successful post pops the
 * fragment.
 */
package com.ixradex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.LoginInfo;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.model.enums.EnumUploadPicType;
import com.ixradex.model.feedback.FeedbackViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.SPHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPictureListControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ScreenUtil;
import net.base.components.utils.ToastUtil;

/**
 * 意见反馈
 */

public class FeedbackFragment extends BaseFragment {
    private EditText mFeedbackEdt;
    /**
     * Blocks duplicate submissions. It is set before any picture upload starts and is cleared in
     * the feedbackAdd callbacks or when the picture upload fails.
     */
    private boolean isRequesting;
    /**
     * Picture picker whose getInputValue supplies the pictures to upload.
     */
    private ExiuPictureListControl mPicCtrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFeedbackEdt = (EditText) view.findViewById(R.id.owner_user_feedback_edt);
        view.findViewById(R.id.owner_send_feedback_btn).setOnClickListener(onClickListener);
        view.findViewById(R.id.user_feedback_iv).setOnClickListener(onClickListener);
        // The button colour follows the app role through getButResid.
        view.findViewById(R.id.owner_send_feedback_btn).setBackgroundResource(getButResid());
        ViewGroup.LayoutParams params = view.findViewById(R.id.owner_send_feedback_btn).getLayoutParams();
        // Fixes the submit button width at 200 dp, converted to pixels for the current screen
        // density.
        params.width = ScreenUtil.dp2px(BaseMainActivity.getActivity(),200);
        view.findViewById(R.id.owner_send_feedback_btn).setLayoutParams(params);

        TextView weixinTv = (TextView) view.findViewById(R.id.owner_weixin_tv);
        SpannableString span = new SpannableString("欢迎关注微信公众号示例公司进行反馈");
        // End index is exclusive, so indices 9 to 12 are coloured, the four-character account
        // name; these indices must move if the text changes.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#f4712d")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        weixinTv.setText(span);

        mPicCtrl = (ExiuPictureListControl) view.findViewById(R.id.owner_user_feedback_pic);
        mPicCtrl.initView(new ExiuPhotoHandler(), 3);
    }

    //确定背景
    private int getButResid() {
        // Flags are tested in order and the first true one wins; orange is kept when none match,
        // and both the data and express roles get blue.
        int resid = com.ixradex.cardragonking.R.drawable.selector_btn_orange;
        if (Const.isMer()) {
            resid = com.ixradex.cardragonking.R.drawable.selector_btn_green;
        } else if (Const.isData()) {
            resid = com.ixradex.cardragonking.R.drawable.selector_btn_blue;
        } else if (Const.isExp()) {
            resid = com.ixradex.cardragonking.R.drawable.selector_btn_blue;
        } else if (Const.isAcr()) {
            resid = com.ixradex.cardragonking.R.drawable.selector_btn_red;
        } else if (Const.isCarOwner()) {
            resid = com.ixradex.cardragonking.R.drawable.selector_btn_orange;
        }
        return resid;
    }

    /**
     * 拨打咨询电话
     */
    private void doConsult() {
        CommonUtil.dial(BaseMainActivity.getActivity(), "4001234567");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both views and dispatches on the clicked view's id.
            int id = v.getId();
            if (id == R.id.user_feedback_iv) {
                doConsult();
            } else if (id == R.id.owner_send_feedback_btn) {
                requestFeedback();
            }
        }
    };

    //提交数据
    private void requestFeedback() {
        if (isRequesting) {
            ToastUtil.showShort("请求中，请稍后……");
            return;
        }
        // Trimmed first, so text made only of whitespace counts as empty and is rejected.
        final String content = mFeedbackEdt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入您的反馈内容");
            return;
        }
        // Set only after validation, so a rejected tap leaves the flag clear; from here on every
        // exit path must reset it.
        isRequesting = true;
        final FeedbackViewModel model = new FeedbackViewModel();
        model.setTerminalSource(Const.getAPP());
        //数据录入端，使用手机号+录入员id
        if (Const.isData()) {
            model.setUserId(LoginInfo.getClientDataInfo().getDataTypistId());
            // Phone comes from the stored "CURRENTUSERNAME" preference, or an empty string when
            // none is stored.
            model.setPhone(SPHelper.getInstance().getString("CURRENTUSERNAME", ""));
        } else {
            model.setUserId(Const.getUSER().getUserId());
            model.setPhone(Const.getUSER().getPhone());
        }
        model.setContent(content);
        // Null or an empty list skips the upload and posts the text alone.
        if (mPicCtrl.getInputValue() != null && mPicCtrl.getInputValue().size() > 0) {
            final List<PicStorage> picStorages = new ArrayList<PicStorage>();
            List<PicStorage> inputValue = mPicCtrl.getInputValue();
            for (int i = 0; i < inputValue.size(); i++) {
                PicStorage picStorage = inputValue.get(i);
                // Tags each picture as feedback before upload; setType changes the objects the
                // picker holds, not copies.
                picStorage.setType(EnumUploadPicType.Feedback);
                picStorages.add(picStorage);
            }
            ImageViewHelper.uploadPicStorages(picStorages, new ExiuCallBack<List<PicStorage>>() {
                @Override
                public void onSuccess(List<PicStorage> result) {
                    // The model carries the list returned by the upload, not the local picStorages
                    // list.
                    model.setPics(result);
                    requestFeedBackByModel(model);
                }

                @Override
                public void onFailure() {
                    // Clearing the flag lets the user retry; the model is never posted on this
                    // path.
                    isRequesting = false;
                    super.onFailure();
                }
            });
        } else {
            requestFeedBackByModel(model);
        }
    }

    /**
     * Posts the finished model; called both straight from requestFeedback and from the upload
     * callback.
     */
    private void requestFeedBackByModel(FeedbackViewModel model) {
        ExiuNetWorkFactory.getInstance().feedbackAdd(model, new ExiuCallBack() {

            @Override
            public void onSuccess(Object result) {
                isRequesting = false;
                ToastUtil.showShort("感谢您的热情反馈！");
                // Closes the feedback screen only after the server accepted the post.
                popStack();
            }

            @Override
            public void onFailure() {
                isRequesting = false;
                super.onFailure();
            }
        });
    }
}
