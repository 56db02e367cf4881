/*
 * Order center for the current store. On view creation it sends a single order query, filtered by
 * store and the Waiting_Buyer_ToPay status, and hands the returned list to OrderCenterView. A
 * non-empty search clears the field, stores the keyword with put and launches OrderSearchFragment.
 * Search and back both hide the soft keyboard.
 */
package com.ixradex.fragment.acr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.OrderSearchFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.QueryAcrOrderRequest;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.view.OrderCenterView;

import net.base.components.sdk.view.SearchHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class AcrOrderCenterFragment extends BaseFragment {
    private final static String TAG = AcrOrderCenterFragment.class.getSimpleName();
    private OrderCenterView pageView;
    private EditText mSearchEt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_center, container, false);

        initTop(view);
        initView(view);

        return view;
    }

    private void initTop(View view) {
        SearchHeader mSearchTop = (SearchHeader) view.findViewById(R.id.order_center_search_top);
        // Kept so clickSearch can clear the field after a search.
        mSearchEt = mSearchTop.getSearchEdit();

    }
    private void initView(View view) {
        pageView = (OrderCenterView) view.findViewById(R.id.order_center_page_view);

        requestList();
    }

    private void requestList() {
        // Only this one Page(1, 1000) request is made here, so the list holds whatever it returns,
        // and no further pages are fetched.
        Page page = new Page(1,1000);
        QueryAcrOrderRequest queryOrderRequest= new QueryAcrOrderRequest();
        queryOrderRequest.setAcrStoreId(Const.getACRSTORE().getStoreId());
        // Restricts the query to orders in the Waiting_Buyer_ToPay status.
        queryOrderRequest.setDetailStatus(EnumAcrOrderStatus.Waiting_Buyer_ToPay);
        ExiuNetWorkFactory.getInstance().queryAcrOrder(page,queryOrderRequest,new ExiuCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    Page<AcrOrderViewModel> pagelist = (Page<AcrOrderViewModel>) result;

                    if (pagelist != null) {

                        // 首次加载
                        pageView.setFirstType();
                        // Gives the page view this fragment and the returned orders.
                        pageView.initView(AcrOrderCenterFragment.this, pagelist.getDataList());
                    }
                }
            }
        });
    }

    @Override
    public void clickBack() {
        // Hides the keyboard before the default back handling.
        CommonUtil.hideImm(BaseMainActivity.getActivity(), pageView);

        super.clickBack();
    }

    @Override
    public void clickSearch(String string) {
        // Empty or null keywords are ignored, leaving the field and page unchanged.
        if (!TextUtils.isEmpty(string)) {
            mSearchEt.setText("");
            put("keyword",string);
            launch(true, OrderSearchFragment.class);
            CommonUtil.hideImm(BaseMainActivity.getActivity(), pageView);
        }
    }
}
