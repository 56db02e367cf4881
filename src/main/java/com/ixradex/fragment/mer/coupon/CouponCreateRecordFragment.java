/*
 * Shows, in a pull-to-refresh list, the coupons this store issued itself within a date range the
 * user picks. The query button checks both dates and their order, parses them into the shared
 * request, then refreshes the list. Each load runs the listener's getData, which adds the store,
 * sort and issuer filters to that same request and calls the coupon service with the page.
 * onCreateView must run before onActivityCreated, because it creates mListView and the request.
 */
package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.view.ExiuSystemDateView;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * 发布记录
 */
public class CouponCreateRecordFragment extends BaseFragment implements ICouponConst{
    private ExiuPullToRefresh mListView;//列表
    /**
     * One request shared by the query button and getData, so dates set by the button carry over to
     * every later page and refresh.
     */
    private StoreCouponListRequest request;//请求参数



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View mParentView = inflater.inflate(R.layout.fragment_mer_coupon_create_record,null);
        mListView = (ExiuPullToRefresh)mParentView.findViewById(R.id.coupon_create_record_listview);
        request=new StoreCouponListRequest();
        initQuery(mParentView);

        return mParentView;
    }

    private void initQuery(View mParentView) {
        //时间
        final ExiuSystemDateView startData= (ExiuSystemDateView)mParentView.findViewById(R.id.startdata);
        final ExiuSystemDateView endData= (ExiuSystemDateView)mParentView.findViewById(R.id.enddata);
        //确定
        Button query=(Button)mParentView.findViewById(R.id.coupon_create_record_bt_query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in order and the first failure shows a toast and stops: empty start,
                // empty end, then a failed comparison.
                if(TextUtils.isEmpty(startData.getInputValue())){
                    ToastUtil.showShort("起始时间不能为空");
                }else if(TextUtils.isEmpty(endData.getInputValue())){
                    ToastUtil.showShort("结束时间不能为空");
                }else if(DateUtil.timeComparison(startData.getInputValue()+" 00:00",
                        endData.getInputValue() + " 00:00")==false){
                    ToastUtil.showShort("结束时间要大于开始时间");
                }else{
                    // Input must be in yyyy/MM/dd form. If either date fails to parse, the stack
                    // trace is printed, neither date on the request changes, and the list still
                    // refreshes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Date start;
                    try {
                        start = sdf.parse(startData.getInputValue());
                        Date end = sdf.parse(endData.getInputValue());
                        request.setStart(new Timestamp(start.getTime()));
                        request.setEnd(new Timestamp(end.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mListView.refresh();
                }

            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list gets its listener here, after onCreateView has created it.
        mListView.initView(pullToRefreshListener);
    }
    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent, Object object) {
            StoreCouponViewModel model=(StoreCouponViewModel)object;
            // Holder pattern: a new row caches its three TextViews in its tag, and a recycled
            // convertView reuses them instead of calling findViewById again.
            ViewHolder viewHolder=null;
            if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_create_record_item, null);
                //名字
                viewHolder.tvName = (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_name);
                //数量
                viewHolder.tvNum= (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_num);
                //时间
                viewHolder.tvTime= (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_time);
                convertView.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String couponType=model.getCouponDefine().getCouponType();
            //名字
            viewHolder.tvName.setText(model.getCouponDefine().getCouponName()+"【"+UIHelper.showCouponType(couponType)+"】");
            //数量
            viewHolder.tvNum.setText(model.getDescribeCount()+"/"+model.getRecyleCount()+" "+model.getCouponDefine().getUnit());
            //时间
            String time=""+model.getCouponDefine().getCreateDate();
            viewHolder.tvTime.setText(time.substring(0,time.length()-2));
            return convertView;
        }

        @Override
        public void getData(Page mPage,
                            ExiuCallBack mCallBack) {
            // Store, sort order and the issued-by-me filter are set again on every load, on top of
            // any dates the query button set.
            request.setStoreId(Const.getSTORE().getStoreId());
            request.setSortType("升序");
            request.setOnlyIssueByMe(true);
            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(mPage, request, mCallBack);
        }
        class ViewHolder {
            TextView tvName;//名称
            TextView tvNum;//数量
            TextView tvTime;//时间
        }
    };
}
