/*
 * Shows one morning-paper item. It takes a MorningPagerViewModel from the get store and shows its
 * title and formatted date. It then loads the item's URL into an ExiuWebView. The close button
 * pops the back stack, and the share button sends the URL, title, content and app icon through
 * ShareManager. The model field is filled in initView and read again by the share click, so
 * initView must run first.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.component.ExiuWebView;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.morningpager.MorningPagerViewModel;

import net.base.component.utils.DateUtil;
import net.base.components.utils.BitmapUtil;

public class ExiuMoringPaperDetailFragment extends BaseFragment {
    private MorningPagerViewModel model;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moringpaper_detail, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The caller must store the model under "ShareViewModel" before this screen opens; the
        // setup code and the share click both read it.
        model = (MorningPagerViewModel)get("ShareViewModel");
        TextView titleView = (TextView)view.findViewById(R.id.titleView);
        TextView timeView = (TextView)view.findViewById(R.id.timeView);

        Button closeButton = (Button)view.findViewById(R.id.buttonclose);
        closeButton.setOnClickListener(clickListener);

        Button shareButton = (Button)view.findViewById(R.id.buttonshare);
        shareButton.setOnClickListener(clickListener);

        titleView.setText(model.getTitle());
        // The raw pager date is shown only after DateUtil.timesimple formats it.
        timeView.setText(DateUtil.timesimple(model.getPagerDate()));

        ExiuWebView exiuWebView = (ExiuWebView)view.findViewById(com.ixradex.cardragonking.R.id.webview);
        exiuWebView.load(model.getUrl());
    }


    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.buttonclose){
                popStack();
            }else if(v.getId() == R.id.buttonshare){
                ShareManager.shareWeChat(model.getUrl(), model.getTitle(), model.getContent(), BitmapUtil.decodeResource(getResources(), com.ixradex.cardragonking.R.drawable.exiu_icon), true);
            }
        }
    };
}
