/*
 * Lists the coupons that the current ACR store issued itself, within a date range the user enters.
 * onCreateView inflates the layout, creates the StoreCouponListRequest shared by every query and
 * wires the query button. onActivityCreated then gives the pull-to-refresh list its listener. The
 * button validates both dates, writes them to the shared request and refreshes the list, while
 * getData adds the store id, sort and issuer flag on each page load.
 */
package com.ixradex.fragment.acr.coupon;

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
import com.ixradex.fragment.mer.coupon.ICouponConst;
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

public class AcrCouponCreateRecordFragment extends BaseFragment implements ICouponConst {

    /**
     * One instance lives as long as the view. The query button sets the date range on it, and
     * getData sets the store and sort fields.
     */
    private StoreCouponListRequest request;

    private ExiuPullToRefresh mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mParentView = inflater.inflate(R.layout.fragment_mer_coupon_create_record, null);
        mListView = (ExiuPullToRefresh) mParentView.findViewById(R.id.coupon_create_record_listview);

        request = new StoreCouponListRequest();

        initQuery(mParentView);

        return mParentView;
    }

    private void initQuery(View mParentView){
        final ExiuSystemDateView startData = (ExiuSystemDateView) mParentView.findViewById(R.id.startdata);
        final ExiuSystemDateView endData = (ExiuSystemDateView) mParentView.findViewById(R.id.enddata);
        Button query= (Button)mParentView.findViewById(R.id.coupon_create_record_bt_query);

        query.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // Checks stop at the first failure with a toast, so an empty start date is
                // reported even when the end date is also empty.
                if(TextUtils.isEmpty(startData.getInputValue())){
                    ToastUtil.showShort("起始时间不能为空");
                } else if(TextUtils.isEmpty(endData.getInputValue())){
                    ToastUtil.showShort("结束时间不能为空");
                }  else if(!DateUtil.timeComparison(startData.getInputValue() + " 00:00", endData.getInputValue()+ " 00:00")){
                    ToastUtil.showShort("结束时间要大于开始时间");
                }else{
                    // Inputs must match yyyy/MM/dd. If parsing fails, the stack trace is printed
                    // and the list still refreshes with whatever range the request already held.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        Date start = sdf.parse(startData.getInputValue());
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
        // The list gets its listener only here, after onCreateView has created both mListView and
        // request.
        mListView.initView(pullToRefreshListener);
    }

    private ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener(){
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
            StoreCouponViewModel model = (StoreCouponViewModel)object;
            ViewHolder viewHolder;
            // Rows are reused. A new row inflates the layout and caches its TextViews in a
            // ViewHolder tag, while a recycled row reads the holder back.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_create_record_item, null);
                viewHolder.tvName = (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_name);
                viewHolder.tvNum = (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_num);
                viewHolder.tvTime = (TextView)convertView.findViewById(R.id.coupon_create_record_item_tv_time);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            String couponType = model.getCouponDefine().getCouponType();

            viewHolder.tvName.setText(model.getCouponDefine().getCouponName() + "【" + UIHelper.showCouponType(couponType) + "】");
            // Shows the issued count over the recycled count plus the unit; for example, 10, 3 and
            // unit u give "10/3 u".
            viewHolder.tvNum.setText(model.getDescribeCount() + "/" + model.getRecyleCount() + " " + model.getCouponDefine().getUnit());
            String time = "" + model.getCouponDefine().getCreateDate();
            // Drops the last two characters of the date's string form; the string must be at least
            // two characters long or substring throws.
            viewHolder.tvTime.setText(time.substring(0, time.length()-2));
            return convertView;
        }

        @Override
        public void getData(Page page, ExiuCallBack exiuCallBack) {

            // Start and end are set only by the query button, so page loads before a successful
            // query send them unset.
            request.setStoreId(Const.getACRSTORE().getStoreId());
            request.setSortType("升序");
            request.setOnlyIssueByMe(true);
            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(page, request, exiuCallBack);
        }

        class ViewHolder{
            TextView tvName;
            TextView tvNum;
            TextView tvTime;
        }
    };
}
