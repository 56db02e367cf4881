/*
 * A pull-to-refresh list of a store's invitation records. Each page load builds a request with the
 * current store id and calls queryInviteRecord. Rows are built or recycled in getInvitationItem,
 * with a ViewHodler kept as the row view's tag. Each row shows the invited phone and a status
 * text. A re-invite button shows only for records that can be invited again, and tapping it sends
 * the record's stored invite SMS.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.model.custom.InviteRecordViewModel;
import com.ixradex.model.custom.QueryInviteRecordRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.PhoneListHelper;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 贵宾邀请记录
 */
public class MerInvitationRecordFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mer_invitation_record, container, false);

        initView(view);

        return view;
    }
    public void initView(View view){
        ExiuPullToRefresh exiuPullToRefresh = (ExiuPullToRefresh)view.findViewById(R.id.personmessage);

        // The listener supplies both data loading and row rendering, and the component calls each
        // as it needs them.
        exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // A new request is made for every page load, so the store id is read afresh each
                // time.
                QueryInviteRecordRequest queryStoreCustomerRequest = new QueryInviteRecordRequest();
                queryStoreCustomerRequest.setStoreId(Const.getSTORE().getStoreId());
                ExiuNetWorkFactory.getInstance().queryInviteRecord(page, queryStoreCustomerRequest, exiuCallBack, null);
            }

            @Override
            public View getItemView(int p, View convertView, ViewGroup parent, Object obj) {

                return getInvitationItem(convertView, obj);
            }

        });
    }


    /**
     * Casts the item to InviteRecordViewModel, so the list may only hold that type.
     */
    private View getInvitationItem(View itemView, Object dataObj){
        final InviteRecordViewModel inviteRecordViewModel = (InviteRecordViewModel)dataObj;
        ViewHodler viewHodler = null;
        // A null convertView means a fresh row: it is inflated and its children cached in a new
        // holder. Otherwise the holder comes back from the tag.
        if(itemView == null){
            viewHodler = new ViewHodler();
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_invitation_record_lv_item, null);
            viewHodler.accountIdView = (TextView)itemView.findViewById(R.id.accountId);
            viewHodler.contentView = (TextView)itemView.findViewById(com.ixradex.cardragonking.R.id.content);
            viewHodler.invitationbutton = (ImageView)itemView.findViewById(R.id.invitationbutton);
            itemView.setTag(viewHodler);
        }else{
            viewHodler = (ViewHodler)itemView.getTag();
        }

        viewHodler.accountIdView.setText(inviteRecordViewModel.getPhone());
        // A re-inviteable record with code X reads "X车主未下载可继续邀请"; otherwise it reads "恭喜您X车主已下载".
        viewHodler.contentView.setText(inviteRecordViewModel.isReInviteable()?(inviteRecordViewModel.getSltCarCode() + "车主未下载可继续邀请"):("恭喜您" + inviteRecordViewModel.getSltCarCode() + "车主已下载"));
        // Uses the same flag as the status text, so the button shows only when the text offers
        // another invitation.
        viewHodler.invitationbutton.setVisibility(inviteRecordViewModel.isReInviteable()?View.VISIBLE:View.GONE);
        // Set again on every bind, so a recycled row invites the phone it currently shows.
        viewHodler.invitationbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteOrAddRequest request = new InviteOrAddRequest();
                request.setPhone(inviteRecordViewModel.getPhone());
                request.setSltCarCode(inviteRecordViewModel.getSltCarCode());
                request.setCarNumber(inviteRecordViewModel.getCarNumber());//车牌号
                request.setStoreId(Const.getSTORE().getStoreId());
                // The SMS is sent only when the invite text is neither null nor empty; otherwise a
                // tap sends nothing.
                if(!(inviteRecordViewModel.getInviteSms() == null || inviteRecordViewModel.getInviteSms().isEmpty())){
                    PhoneListHelper.sendMsg(inviteRecordViewModel.getPhone(), inviteRecordViewModel.getInviteSms());
                }
            }
        });

        return itemView;
    }

    /**
     * Caches a row's child views on the row itself, so recycled rows skip findViewById.
     */
    static class ViewHodler{
        public TextView accountIdView;
        public TextView contentView;
        public ImageView invitationbutton;
    }
}
