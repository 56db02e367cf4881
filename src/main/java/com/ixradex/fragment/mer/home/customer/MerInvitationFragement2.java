/*
 * Collects a new customer's phone, name, car plate and car code and submits them as one
 * InviteOrAddRequest for the current store. The car-code picker writes its choice into the request
 * as soon as it is made. The continue button fills the remaining fields at tap time before
 * sending. A non-null response shows a success toast and leaves the page, and clickRight opens
 * MerInvitationRecordFragment.
 */
package com.ixradex.fragment.mer.home.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.SelectCarPlateNewCtrl;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.CarCode;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.message.MerInvitationRecordFragment;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.model.custom.InviteOrAddResponse;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuLetterListView;
import net.base.components.ExiuSelectControl2;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 添加车主
 *
 */
public class MerInvitationFragement2 extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.merinvitationfragement2,null);

        final TextView mbtnContinue = (TextView)view.findViewById(com.ixradex.cardragonking.R.id.go);
        final SelectCarPlateNewCtrl mselPlate = (SelectCarPlateNewCtrl)view.findViewById(R.id.plate);
        mselPlate.getmSuffixText().setHint("请输入车牌号");
        final ExiuSelectControl2 mselCarCode=(ExiuSelectControl2)view.findViewById(R.id.car);

        // Car codes are read from the local database and wrapped by CarCode.setSelectmodelSingle
        // with argument 2. The model is given the main theme colour and shown through
        // ExiuLetterListView.
        IExiuSelectView.SelectItemModel selectItemModel2 = CarCode.setSelectmodelSingle(DBHelper.queryCarCodes(), 2);
        selectItemModel2.setHeaderColor(BaseMainActivity.getMainColor());
        selectItemModel2.setiExiuSelectViewClass(ExiuLetterListView.class);
        mselCarCode.initView(selectItemModel2);
        mselCarCode. changeContentTvOnClick();

        // One request object lives as long as the view, and both the picker and the button write
        // into it. A car code picked earlier therefore stays in place across repeated taps until
        // another is picked.
        final InviteOrAddRequest inviteOrAddRequest = new InviteOrAddRequest();
        mselCarCode.setCompleteListen(new ExiuSelectControl2.CompleteListen() {
            @Override
            public void onValue(String value) {
                inviteOrAddRequest.setSltCarCode(value);
            }
        });

        final EditText nameEdit = (EditText) view.findViewById(com.ixradex.cardragonking.R.id.name);
        ImageView logImage=(ImageView)view.findViewById(R.id.log);
        logImage.setVisibility(View.GONE);
        final EditText mediPhone = (EditText)view.findViewById(com.ixradex.cardragonking.R.id.phone);

        mbtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and name are read fresh on each tap and trimmed. The plate comes from the
                // plate control's input value. The store id is set here, at tap time, not at
                // creation.
                inviteOrAddRequest.setStoreId(Const.getSTORE().getStoreId());
                inviteOrAddRequest.setPhone(mediPhone.getText().toString().trim());
                inviteOrAddRequest.setCarNumber(mselPlate.getInputValue());
                inviteOrAddRequest.setRealName(nameEdit.getText().toString().trim());
                ExiuCallBack callBack=new ExiuCallBack(){

                    @Override
                    public void onSuccess(Object result) {
                        // A null response is ignored: no toast appears and the page stays open, so
                        // the user can tap again.
                        InviteOrAddResponse inviteOrAddResponse = (InviteOrAddResponse) result;
                        if (inviteOrAddResponse != null) {
                            ToastUtil.showShort("添加成功");
                            popStack();
                        }
                    }
                };
                ExiuNetWorkFactory.getInstance().inviteOrAddCustomer(inviteOrAddRequest, callBack);
            }
        });
        return view;
    }

    @Override
    public void clickRight() {
        launch(true, MerInvitationRecordFragment.class);
    }
}
