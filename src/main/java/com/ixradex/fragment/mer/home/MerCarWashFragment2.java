/*
 * Lists the current store's car-wash coupons and lets the merchant add, edit or delete them. A
 * single query runs when the view is created. When it returns items, it builds an adapter whose
 * row holder fills each row and wires its edit and delete buttons. The two add buttons and the
 * empty view are fields shared with those row callbacks. Binding a row whose coupon carries one of
 * two fixed names hides the matching add button, and deleting that coupon shows it again.
 */
package com.ixradex.fragment.mer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.home.carwash.MerAddCarWash5;
import com.ixradex.fragment.mer.home.carwash.MerAddCarWash7;
import com.ixradex.fragment.mer.home.carwash.MerEditCarWash5;
import com.ixradex.fragment.mer.home.carwash.MerEditCarWash7;
import com.ixradex.model.coupon.CouponDefineViewModel;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.RepickDialog;

import java.util.List;

import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class MerCarWashFragment2 extends BaseFragment {

    /**
     * Each add button is hidden while a listed coupon has its matching fixed name, and shown again
     * once that coupon is deleted.
     */
    private Button add7;
    private Button add5;
    private ListView listView;
    /**
     * Hidden only when the query returns at least one coupon, and shown again when deletes empty
     * the list; otherwise it keeps whatever state the layout gives it.
     */
    private LinearLayout emptyview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_car_wash2, null);
        add7 = (Button) view.findViewById(R.id.add7);
        add5 = (Button) view.findViewById(R.id.add5);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyview = (LinearLayout) view.findViewById(R.id.emptyview);

        // Const.getSTORE() must return a store by the time the view is built, since its id scopes
        // the query.
        StoreCouponListRequest request = new StoreCouponListRequest();
        request.setCarWashCoupon(true);
        request.setStoreId(Const.getSTORE().getStoreId());

        // Neither add path puts any data before launching, so the add screens start empty.
        add5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(false, MerAddCarWash5.class);
            }
        });
        add7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(false, MerAddCarWash7.class);
            }
        });

        // Only this one request with Page(1, 1000) is made, and no later page is ever asked for,
        // so the list holds just what this call returns.
        ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(new Page(1, 1000), request, new ExiuCallBack<Page<StoreCouponViewModel>>() {
            @Override
            public void onSuccess(Page<StoreCouponViewModel> result) {
                // A null result gives a null list, and the check below treats that the same as an
                // empty list.
                final List<StoreCouponViewModel> dataList = result == null ? null : result.getDataList();
                // On a null or empty result no adapter is set, and the list and the empty view are
                // left as inflated.
                if (result != null && !CollectionUtil.isEmpty(dataList)) {
                    emptyview.setVisibility(View.GONE);
                    // dataList is final because the delete callbacks capture it and remove rows
                    // from it.
                    MyBaseAdapter<StoreCouponViewModel> adapter = new MyBaseAdapter<StoreCouponViewModel>(dataList) {

                        @Override
                        public MyViewHolder<StoreCouponViewModel> getMyViewHolder() {
                            // getView fills these holder fields once, and setData then writes into
                            // them for the item being shown.
                            return new MyViewHolder<StoreCouponViewModel>() {

                                private LinearLayout desclayout;
                                private TextView name;
                                private TextView desc7;
                                private TextView year;
                                private TextView yearPrice;
                                private TextView price;
                                private Button delete;
                                private Button edit;

                                @Override
                                public View getView() {
                                    View inflate = inflater.inflate(R.layout.mercarwashfragment2_itemview, null);
                                    desclayout = (LinearLayout) inflate.findViewById(R.id.desc_layout);
                                    desc7 = (TextView) inflate.findViewById(R.id.desc7);
                                    year = (TextView) inflate.findViewById(R.id.year);
                                    yearPrice = (TextView) inflate.findViewById(R.id.yearPrice);
                                    price = (TextView) inflate.findViewById(R.id.price);
                                    delete = (Button) inflate.findViewById(R.id.delete);
                                    edit = (Button) inflate.findViewById(R.id.edit);
                                    name = ((TextView) inflate.findViewById(R.id.name));
                                    return inflate;
                                }


                                @Override
                                public void setData(final StoreCouponViewModel data, int position, View convertView, ViewGroup parent) {
                                    // getCouponDefine() must not return null here; every label and
                                    // the name check below read from it.
                                    CouponDefineViewModel couponDefine = data.getCouponDefine();
                                    final String couponName = couponDefine.getCouponName();
                                    name.setText(couponName);
                                    // The coupon name is compared with two fixed literals. The
                                    // first match hides add5 and opens MerEditCarWash5, and the
                                    // second hides add7 and opens MerEditCarWash7. Any other name
                                    // gets no edit listener in this call.
                                    if ("五座洗车".equals(couponName)) {
                                        add5.setVisibility(View.GONE);
                                        edit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both edit branches store the row under this same
                                                // key, so each edit screen reads its coupon from it.
                                                put("MerEditCarWash5+key", data);
                                                launch(false, MerEditCarWash5.class);
                                            }
                                        });
                                    } else if ("七座洗车".equals(couponName)) {
                                        add7.setVisibility(View.GONE);
                                        edit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                put("MerEditCarWash5+key", data);
                                                launch(false, MerEditCarWash7.class);
                                            }
                                        });
                                    }
                                    // Deleting runs confirm dialog, then server delete, then local
                                    // update. The list changes only in onSuccess, so a cancel or a
                                    // call that never succeeds leaves the row in place.
                                    delete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RepickDialog repickDialog = new RepickDialog(activity);
                                            repickDialog.show("您确定要删除吗?", new RepickDialog.RepickDialogListener() {
                                                @Override
                                                public void confirm() {
                                                    ExiuNetWorkFactory.getInstance().couponDeleteStoreCoupon(data.getCouponStoreId(), new ExiuCallBack<Void>() {
                                                        @Override
                                                        public void onSuccess(Void result) {
                                                            // The item is removed from dataList, the list handed
                                                            // to the adapter, and the adapter is notified. If
                                                            // that was the last item, the empty view comes back.
                                                            // The add button for the deleted coupon's name
                                                            // becomes visible again, so that kind can be added
                                                            // once more.
                                                            dataList.remove(data);
                                                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                                            if (dataList.isEmpty()) {
                                                                emptyview.setVisibility(View.VISIBLE);
                                                            }
                                                            if ("五座洗车".equals(couponName)) {
                                                                add5.setVisibility(View.VISIBLE);
                                                            } else if ("七座洗车".equals(couponName)) {
                                                                add7.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                    String couponDesc = couponDefine.getCouponDesc();
                                    // Both branches set visibility explicitly, so the description
                                    // block always matches this item whatever state the view held
                                    // before.
                                    if (TextUtils.isEmpty(couponDesc)) {
                                        desclayout.setVisibility(View.GONE);
                                    } else {
                                        desclayout.setVisibility(View.VISIBLE);
                                        desc7.setText(couponDesc);
                                    }
                                    Integer periodOfValidity = couponDefine.getPeriodOfValidity();
                                    // The null check comes first because the Integer is unboxed
                                    // for the comparison. A value of 365 shows "1年", while null or
                                    // 30 shows "不限".
                                    if (periodOfValidity != null && periodOfValidity == OneYear) {
                                        year.setText("1年");
                                    } else {
                                        year.setText("不限");
                                    }
                                    // For example, a face value of "20" shows "20元/次", and a bind
                                    // price of "200" with a bind count of 12 shows "200元12次".
                                    price.setText(couponDefine.getCouponFaceValue4Show() + "元/次");
                                    yearPrice.setText(couponDefine.getBindPrice4Show() + "元" + couponDefine.getBindCount() + "次");
                                }
                            };
                        }
                    };
                    listView.setAdapter(adapter);
                }
            }
        });
        return view;
    }

    /**
     * The only periodOfValidity value that gets the "1年" label in setData.
     */
    public static final int OneYear = 365;
}
