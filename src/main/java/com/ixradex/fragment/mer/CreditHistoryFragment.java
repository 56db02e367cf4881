/*
 * Shows a store's credit rating as a row of tier markers above a paged list of its credit history
 * entries. onCreateView inflates the layout and binds the views and network client in initView.
 * initData then reads storeId and the rating info, writes the rating line, and gives the
 * pull-to-refresh list a listener. That listener fetches pages through queryCreditHistory for
 * storeId and builds each row with getCellView, which reuses rows through a view holder kept in
 * the view's tag.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.creditrecord.CreditHistoryViewModel;
import com.ixradex.model.creditrecord.CreditStarInfo;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;

import net.base.components.ExiuPullToRefresh;
import net.base.components.creditview.ExiuCreditTextView;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 积分历史
 */
public class CreditHistoryFragment extends BaseFragment {
    private View view;
    private IExiuNetWork instance;
    private ExiuCreditTextView tvCredit;
    private ExiuPullToRefresh exiuPullToRefresh;
    private Integer storeId;
    private CreditStarInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_credit, container, false);
        // initView has to run first, because initData uses tvCredit, exiuPullToRefresh and
        // instance, which are still null before it.
        initView();
        initData();
        return view;
    }

    private void initView() {
        tvCredit = (ExiuCreditTextView) view.findViewById(R.id.tv_credit);
        exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.exiuPullToRefresh);
        instance = ExiuNetWorkFactory.getInstance();
    }

    private void initData() {
        // Both values come from get(). A missing storeId stays null and is passed that way to
        // every page request, and a missing info leaves only the label text.
        storeId = (Integer) get("storeId");
        info = (CreditStarInfo) get("CreditStarInfo");
        creditBindData();

        exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
                        return getCellView(position, convertView, parent, object);
                    }

                    @Override
                    public void getData(Page page, ExiuCallBack exiuCallBack) {
                        // The page and callback pass straight through, so the list component
                        // supplies the page and gets the results back through exiuCallBack.
                        instance.queryCreditHistory(page, storeId, exiuCallBack);
                    }
                }
        );
    }

    /**
     * 绑定积分
     */
    private void creditBindData(){
        StringBuffer creditBuffer = new StringBuffer("店铺信誉：");
        // Each tier count appends that many copies of its own marker, in the order crown, diamond,
        // sun, moon, star. For example, crown 1 and star 2 give the label followed by "@&&". A
        // count of zero or less appends nothing.
        if(info != null) {
            for(int i=0;i<info.getCrown();i++){creditBuffer.append("@");}
            for(int i=0;i<info.getDiamond();i++){creditBuffer.append("#");}
            for(int i=0;i<info.getSun();i++){creditBuffer.append("$");}
            for(int i=0;i<info.getMoon();i++){creditBuffer.append("%");}
            for(int i=0;i<info.getStar();i++){creditBuffer.append("&");}
        }
        tvCredit.setText(creditBuffer.toString());
    }

    private View getCellView(int position, View convertView, ViewGroup parent, Object object) {
        MyViewHolder<CreditHistoryViewModel> holder = null;
        // A null convertView means a new row: the holder inflates it, keeps its three text views
        // and is stored as the tag, so a recycled row skips inflating and findViewById.
        if (convertView == null) {
            holder = new MyViewHolder<CreditHistoryViewModel>() {

                private TextView tvType;
                private TextView tvDate;
                private TextView tvNumber;

                @Override
                public View getView() {
                    View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_ciedit_history_item, null);
                    tvType = (TextView) view.findViewById(R.id.tvType);
                    tvDate = (TextView) view.findViewById(R.id.tvDate);
                    tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                    return view;
                }

                @Override
                public void setData(CreditHistoryViewModel data, int position, View convertView, ViewGroup parent) {
                    tvType.setText(data.getCreditSourceType());
                    tvDate.setText(data.getCreateDate());
                    // The score is joined with the unit suffix, so a score of 5 shows "5分".
                    tvNumber.setText(data.getScore()+"分");
                }
            };
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.setData((CreditHistoryViewModel) object, position, convertView, parent);
        return convertView;
    }

}
