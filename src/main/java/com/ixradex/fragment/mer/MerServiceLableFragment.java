/*
 * One QueryLabelsRequest with setShowCarOwner(true) is built per view and reused for every page
 * the ExiuPullToRefresh list asks for. getData passes the page, that request and the callback to
 * storeLabelQueryLabels. getItemView shows each StoreLabelViewModel's name in a one-line platform
 * row.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.QueryLabelsRequest;
import com.ixradex.model.storelabel.StoreLabelViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * The service labels that car owners see on stores, page by page.
 */
public class MerServiceLableFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_service_lable, container, false);
        // Final and shared by all page requests, so every page and refresh uses the same filter.
        final QueryLabelsRequest request = new QueryLabelsRequest();
        request.setShowCarOwner(true);
        ((ExiuPullToRefresh) view.findViewById(R.id.label_listview)).initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().storeLabelQueryLabels(page, request, callBack);
            }

            @Override
            public View getItemView(int position, View contentView, ViewGroup parent, Object object) {
                // A recycled row is reused when offered. The cast to TextView below works because
                // the root of android.R.layout.simple_list_item_1 is a TextView.
                if (contentView == null) {
                    contentView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) contentView).setText(((StoreLabelViewModel) object).getName());
                return contentView;
            }
        });
        return view;
    }
}
