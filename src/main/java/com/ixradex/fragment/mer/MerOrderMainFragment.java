/*
 * Order center for the current store. On creation it requests the store's orders in the
 * Waiting_Buyer_ToPay status and hands the returned list to OrderCenterView. The search header
 * sends non-empty keywords to OrderSearchFragment under the "keyword" key.
 */
package com.ixradex.fragment.mer;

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

public class MerOrderMainFragment extends BaseFragment
{
    public static final String TAG = MerOrderMainFragment.class.getSimpleName();

    private OrderCenterView pageView;
    private EditText mSearchEt;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_order_center, container, false);
        initTop(view);
        initView(view);
        return view;
    }

    private void initTop(View v)
    {
        SearchHeader mSearchTop = (SearchHeader) v.findViewById(R.id.order_center_search_top);
        mSearchTop.setSearchEditHint("请输入商品名称或店铺名称");
        // The edit field is kept so that clickSearch can clear it after launching a search.
        mSearchEt = mSearchTop.getSearchEdit();
    }

    private void initView(View view)
    {
        pageView = (OrderCenterView) view.findViewById(R.id.order_center_page_view);

        // 直接请求第一个List进行显示
        requestList();
    }

    private void requestList() {
        // Only this one Page(1, 1000) request is made; no further pages are requested.
        Page page = new Page(1, 1000);

        QueryAcrOrderRequest queryOrderRequest = new QueryAcrOrderRequest();
        queryOrderRequest.setStoreId(Const.getSTORE().getStoreId());
        // Only orders in this single detail status are requested.
        queryOrderRequest.setDetailStatus(EnumAcrOrderStatus.Waiting_Buyer_ToPay);

        ExiuNetWorkFactory.getInstance().queryAcrOrder(page, queryOrderRequest, new ExiuCallBack()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result)
            {
                // A null result leaves the page view unfilled, with no message shown.
                if (result == null)
                    return;

                Page<AcrOrderViewModel> pagelist = (Page<AcrOrderViewModel>) result;
                if (pagelist != null)
                {
                    // 重置firstType，即内部已选页面
                    pageView.setFirstType();
                    pageView.initView(MerOrderMainFragment.this, pagelist.getDataList());
                }
            }
        });
    }

    @Override
    public void clickSearch(final String string)
    {
        // TextUtils.isEmpty treats null and "" alike, so either one is ignored.
        if (!TextUtils.isEmpty(string))
        {
            // The box is cleared before launching, so it is empty when the user comes back. The
            // keyboard is hidden afterwards.
            mSearchEt.setText("");
            put("keyword", string);
            launch(true, OrderSearchFragment.class);
            CommonUtil.hideImm(BaseMainActivity.getActivity(), pageView);
        }
    }

    @Override
    public void clickBack()
    {
        popStack();
    }
}
