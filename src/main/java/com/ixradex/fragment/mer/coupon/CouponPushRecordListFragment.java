/*
 * Shows a paged list of coupon push records for the current store, as orders either to car owners
 * (type 0) or to other stores (type 1). The type comes from the two-argument constructor and
 * survives recreation through the saved state. A pull-to-refresh listener fetches pages by order
 * type and binds each order to a row with a label, name, date and status line. Tapping a row opens
 * the owner detail after loading the user, or the receiving store's page.
 */
package com.ixradex.fragment.mer.coupon;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class CouponPushRecordListFragment extends BaseFragment implements ICouponConst {

    private ExiuPullToRefresh mListView;

    /**
     * 0 lists car-owner coupon orders, 1 store coupon orders; any other value gives rows with no
     * icon, label or name and a query without an order type.
     */
    private int mType;

    /**
     * Fragment that launches owner details when set; it is not saved, so after recreation it is
     * null and this fragment launches instead.
     */
    private BaseFragment mParentFragment;

    private Drawable mOwnerDrawable;
    private Drawable mShopDrawable;

    private static final String KEY_TYPE = "coupon_push_record_type";

    /**
     * Used when the system recreates the fragment; mType is then restored in onCreate.
     */
    public CouponPushRecordListFragment() {
    }

    public CouponPushRecordListFragment(int type, BaseFragment parentFragment) {
        mType = type;
        mParentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current mType when the key is absent.
            mType = savedInstanceState.getInt(KEY_TYPE, mType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, mType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_coupon_push_record_list, container, false);
        mListView = (ExiuPullToRefresh) view.findViewById(R.id.coupon_push_list_listview);

        mOwnerDrawable = getResources().getDrawable(R.drawable.coupon_item_owner);
        mShopDrawable = getResources().getDrawable(R.drawable.coupon_item_shop);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size; with empty bounds the icon would not show.
        mOwnerDrawable.setBounds(0, 0, mOwnerDrawable.getMinimumWidth(), mOwnerDrawable.getMinimumHeight());
        mShopDrawable.setBounds(0, 0, mShopDrawable.getMinimumWidth(), mShopDrawable.getMinimumHeight());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.initView(pullToRefreshListener);
    }

    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {
        @Override
        public View getItemView(int posistion, View convertView, ViewGroup parent, Object object) {
            final OrderViewModel model = (OrderViewModel) object;
            ViewHolder viewHolder;
            // Rows are recycled: a new row gets its views cached in a ViewHolder tag, a reused one
            // reads them back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_push_record_lv_item, null);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.coupon_item_tv_type);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.coupon_item_tv_name);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.coupon_item_tv_date);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.coupon_item_tv_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Drawable drawable = null;
            String type = "";
            String name = "";
            // Type 0 rows show the owner icon and nickname; type 1 rows the shop icon and the
            // receiving store's name.
            if (mType == 0) {
                drawable = mOwnerDrawable;
                type = "车主";
                name = model.getUser().getNickName();
            } else if (mType == 1) {
                drawable = mShopDrawable;
                type = "商家";
                name = model.getRecieveStore().getStoreName();
            }
            viewHolder.tvType.setCompoundDrawables(drawable, null, null, null);
            viewHolder.tvType.setText(type);
            viewHolder.tvName.setText(name);
            // Creation time in year/month/day hour:minute:second form.
            viewHolder.tvDate.setText(DateUtil.formatTimestamp(model.getCreateDate(), "yyyy/MM/dd HH:mm:ss"));
            viewHolder.tvDesc.setText(getDesc(model));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 remains only for a type other than 0 or 1, in which case neither branch
                    // below runs.
                    int id = -1;
                    if (mType == 0) {
                        id = model.getUser().getUserId();
                    } else if (mType == 1) {
                        id = model.getRecieveStore().getStoreId();
                    }
                    if (mType == 0) {
                        GetUserRequest getUserRequest = new GetUserRequest();
                        getUserRequest.setUserId(id);
                        // Owner rows load the full user first; the detail screen opens only after
                        // that request succeeds.
                        ExiuNetWorkFactory.getInstance().accountGet(getUserRequest, new ExiuCallBack<GetUserResponse>() {
                            @Override
                            public void onSuccess(GetUserResponse getUserResponse) {
                                // The user is put under the detail screen's key, then the screen
                                // is launched from the parent fragment if one was given.
                                put(CouponOwnerDetailFragment.USER_VIEW_MODEL, getUserResponse.getUser());
                                (mParentFragment != null ? mParentFragment : CouponPushRecordListFragment.this).launch(true, CouponOwnerDetailFragment.class);
                            }
                        });
                    } else if (mType == 1) {
                        // Store rows open the store page directly, with the id put under
                        // StoreMainFragment.StoreId.
                        put(StoreMainFragment.StoreId, id);
                        launch(true, StoreMainFragment.class);
                    }
                }
            });
            return convertView;
        }

        @Override
        public void getData(Page page, ExiuCallBack exiuCallBack) {
            QueryOrderRequest request = new QueryOrderRequest();
            request.setStoreId(Const.getSTORE().getStoreId());
            if (mType == 0) {
                request.setOrderType(EnumOrderType.CarOwnerCoupon);
            } else if (mType == 1) {
                request.setOrderType(EnumOrderType.StoreCoupon);
            }
            ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
        }

        // Builds a received, rejected or pending-payment phrase, then the coupon type label from
        // UIHelper, a comma and the product name. Rejected and canceled orders both read as
        // rejected; any status other than seller-complete reads as pending payment. Only the first
        // product is described, so the order needs at least one and a non-null status.
        private String getDesc(OrderViewModel model) {
            StringBuilder sb = new StringBuilder();
            String status = model.getStatus();
            if (status.equals(EnumOrderStatus.Seller_Complete_Order)) {
                sb.append("已接收您的");
            } else if (status.equals(EnumOrderStatus.Rejected_Order) ||
                    status.equals(EnumOrderStatus.Canceled_Order)) {
                sb.append("已拒绝您的");
            } else {
                sb.append("待支付您的");
            }
            OrderProductViewModel orderProductViewModel = model.getProducts().get(0);
            String couponType = orderProductViewModel.getCouponType();
            sb.append(UIHelper.showCouponType(couponType)).append(",");
            sb.append(orderProductViewModel.getName());
            return sb.toString();
        }

        // Holds the row's four text views in its tag so reused rows skip findViewById.
        class ViewHolder {
            TextView tvType;
            TextView tvName;
            TextView tvDate;
            TextView tvDesc;
        }
    };
}
