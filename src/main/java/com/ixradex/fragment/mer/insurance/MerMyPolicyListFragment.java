/*
 * Shows the store owner's insurance policy orders as a pull-to-refresh list. The list asks its
 * listener for each page of data. The listener sends an order query for the current store through
 * the shared network factory and returns the result through the list's own callback. Each item
 * becomes a MerOwnerMyInsuranceItemView bound to this fragment, so a tapped row can open the
 * policy details.
 */
package com.ixradex.fragment.mer.insurance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.insurance.InsuranceQueryOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

//我的保单列表
public class MerMyPolicyListFragment extends BaseFragment {
    ExiuPullToRefresh mListView ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_owner_mypolicylist,container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        mListView = (ExiuPullToRefresh)view.findViewById(R.id.mer_insruance_list);
        mListView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener(){
            @Override
            public void getData(Page page, ExiuCallBack iExiuNetWork)
            {
                InsuranceQueryOrderRequest model = new InsuranceQueryOrderRequest();
                // The store id is read from the fragment's stored values and set as the request's
                // user id, which scopes the query to this store. The cast expects an Integer under
                // that key.
                int storeid =  (Integer) get(Keys.STORE_ID);
                model.setUserId(storeid);

                // The page and the callback come straight from the list, so paging and the
                // delivery of results stay with ExiuPullToRefresh.
                ExiuNetWorkFactory.getInstance().queryOrder(page, model, iExiuNetWork);

            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object item)
            {
                return getCellView(position, convertView, parent, item);
            }

        });
    }

    private View getCellView(int position, View convertView, ViewGroup parent, Object item)
    {
        // Builds a new row for each item and passes this fragment along, so the row can store its
        // model and launch the details page.
        return new MerOwnerMyInsuranceItemView<>(getContext(),item,MerMyPolicyListFragment.this);
    }

}
