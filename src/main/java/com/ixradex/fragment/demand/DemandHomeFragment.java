/*
 * Builds its layout in code: a white vertical LinearLayout with a TitleHeader on top and an
 * ExiuPullToRefresh list filling the rest. The list calls getData for each page it needs, which
 * hands the Page and callback straight to requirePublishQuery. It calls getItemView for each
 * loaded item, which draws the item into a two-line platform row. The inflated empty-demand text
 * is registered as the list's blank view.
 */
package com.ixradex.fragment.demand;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.requirepublish.RequirePublishViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * The demand centre (需求中心): the demands that car owners put to the user's roles, newest
 * first, those the user had not seen yet marked 【新】.
 */
public class DemandHomeFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        TitleHeader header = new TitleHeader(getActivity());
        header.setTitle("需求中心");
        view.addView(header);
        ExiuPullToRefresh list = new ExiuPullToRefresh(getActivity());
        // Inflated with the list as parent only for its layout params; attachToRoot false leaves
        // placing it to setBlankView.
        TextView empty = (TextView) inflater.inflate(R.layout.emptyview_demand_list_none, list, false);
        empty.setText("暂无需求");
        list.setBlankView(empty);
        list.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                // The callback passes through untyped, and getItemView later casts each item to
                // RequirePublishViewModel.
                ExiuNetWorkFactory.getInstance().requirePublishQuery(page, callBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
                // Line one is the content, prefixed with 【新】 when getReaded() is false; for
                // example, unread content "X" shows "【新】X". Line two is the user name and creation
                // time, separated by two spaces.
                RequirePublishViewModel model = (RequirePublishViewModel) item;
                // A recycled row is reused when the list offers one; only new rows are inflated.
                if (convertView == null) {
                    convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                ((TextView) convertView.findViewById(android.R.id.text1)).setText((model.getReaded() ? "" : "【新】") + model.getContent());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(model.getUserName() + "  " + model.getCreateTime());
                return convertView;
            }
        });
        // MATCH_PARENT in both directions lets the list take all the space below the header.
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
