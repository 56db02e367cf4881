/*
 * Lets the user pick labels from a paged list of store labels, returns the choice by a synchronous
 * local broadcast named "exiu_band_labels", then pops this fragment. The starting selection is
 * read from "band_labelIds" and "band_labelNames" and copied into working lists, which checkbox
 * changes then edit. Save broadcasts the working lists. Cancel and back broadcast the lists as
 * received, so those exits leave the caller's selection unchanged. Each row bind first resets
 * every loaded model's check flag from the working id list, then sets that row's checkbox from its
 * model.
 */
package com.ixradex.fragment.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.QueryLabelsRequest;
import com.ixradex.model.storelabel.StoreLabelViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ListUtil;
import net.base.components.utils.Page;

public class AcrSelectBandLabelFragment extends BaseFragment {

    private ExiuPullToRefresh exiuPullToRefresh;
    private List<Integer> labelIdList;
    private List<String> labelNameList;
    /**
     * The two working lists stay index-aligned: the name at position i belongs to the id at
     * position i, and every addition or removal touches both.
     */
    private List<Integer> newLabelIdlist = new ArrayList<Integer>();
    private List<String> newLabelNamelist = new ArrayList<String>();


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel takes the same path as the back button.
            if(view.getId() == R.id.cancel){

                intentData();

            }else if(view.getId() == com.ixradex.R.id.buttonsave){
                Intent intent = new Intent("exiu_band_labels");
                intent.putExtra("labelIds", ListUtil.listIntegerToStr(newLabelIdlist));
                intent.putExtra("labelnames", ListUtil.listToString(newLabelNamelist));
                // sendBroadcastSync runs the registered receivers before returning, so they have
                // the labels before popStack removes this fragment.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
                popStack();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.ixradex.R.layout.fragment_acr_selectband_label_lv, container, false);
        initView(view);
        return view;
    }

    @Override
    public void clickBack() {
        intentData();
    }

    private void initView(View view){
        Button save = (Button) view.findViewById(com.ixradex.R.id.buttonsave);
        Button cancle = (Button) view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancle.setOnClickListener(onClickListener);

        labelIdList = (List<Integer>) get("band_labelIds");
        labelNameList = (List<String>) get("band_labelNames");
        // When no ids were passed, both lists start empty, even if names were passed.
        if(labelIdList ==null){
            labelIdList = new ArrayList<>();
            labelNameList= new ArrayList<>();
        }

        // The working lists are copies, so checkbox edits never change labelIdList or
        // labelNameList, which cancel and back send unchanged.
        listAcrLabelId();
        listAcrLabelName();



        exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(com.ixradex.R.id.label_listview);

        final QueryLabelsRequest request = new QueryLabelsRequest();
        request.setShowCarOwner(false);
        exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().storeLabelQueryLabels(page, request, callBack);
            }

            @Override
            public View getItemView(int position, View contentView, ViewGroup parent, Object object) {
                return getCellView(contentView,object);
            }
        });


    }

    public View getCellView(View contentView, Object object) {
        ViewHolder viewHolder;
        final StoreLabelViewModel model = (StoreLabelViewModel) object;
        if (contentView == null) {
            viewHolder = new ViewHolder();

            contentView = getActivity().getLayoutInflater().inflate(com.ixradex.R.layout.fragment_acr_label_lv_item, null);

            viewHolder.tvLabelname = (TextView) contentView.findViewById(com.ixradex.R.id.labelname);
            viewHolder.cb = (CheckBox) contentView.findViewById(com.ixradex.R.id.coupon_list_item_checkbox);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // isShown limits the handler to checkboxes on screen. A newly inflated row is not yet
        // attached, so its first setChecked during binding is ignored.
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (compoundButton.isShown()) {
                    if (b) {
                        model.setCheck(true);
                        newLabelIdlist.add(model.getLabelId());
                        newLabelNamelist.add(model.getName());
                    } else {
                        model.setCheck(false);
                        // Unchecking removes the matching id and the name at the same index,
                        // keeping the two lists aligned.
                        for (int i = 0; i < newLabelIdlist.size(); i++) {
                            if (model.getLabelId() == newLabelIdlist.get(i)) {
                                newLabelIdlist.remove(i);
                                newLabelNamelist.remove(i);
                            }
                        }
                    }
                }
            }
        });


        // The scan covers every loaded item on each row bind, so a model's flag matches the
        // working id list before this row's checkbox is set.
        ishowCheck();

        if (model.isCheck()) {
            viewHolder.cb.setChecked(true);
        } else {
            viewHolder.cb.setChecked(false);
        }
        viewHolder.tvLabelname.setText(model.getName());

        return contentView;
    }
    class ViewHolder {
        TextView tvLabelname;
        CheckBox cb;
    }


    private void ishowCheck() {
        List<Object> results = exiuPullToRefresh.getItems();
        for (Iterator<Object> iterator = results.iterator(); iterator.hasNext();) {
            StoreLabelViewModel labelViewModel = (StoreLabelViewModel) iterator.next();
            if (newLabelIdlist.contains(labelViewModel.getLabelId())) {
                labelViewModel.setCheck(true);
            } else {
                labelViewModel.setCheck(false);
            }
        }
    }

    /**
     * Clears before copying, so calling it again does not add the ids twice. A null or empty
     * source leaves the working list empty.
     */
    private List<Integer> listAcrLabelId() {
        newLabelIdlist.clear();
        if (labelIdList == null || labelIdList.isEmpty())
            return newLabelIdlist;
        for (int i = 0; i < labelIdList.size(); i++) {
            newLabelIdlist.add(labelIdList.get(i));
        }

        return newLabelIdlist;

    }
    /**
     * Does the same copy for the names; it runs alongside the id copy so that positions stay
     * aligned.
     */
    private List<String> listAcrLabelName() {
        newLabelNamelist.clear();
        if (labelNameList == null || labelNameList.isEmpty())
            return newLabelNamelist;
        for (int i = 0; i < labelNameList.size(); i++) {
            newLabelNamelist.add(labelNameList.get(i));
        }

        return newLabelNamelist;

    }

    /**
     * Broadcasts the lists as originally received, so the receiver gets back the selection it
     * passed in, then pops this fragment.
     */
    private void intentData(){
        Intent intent = new Intent("exiu_band_labels");
        intent.putExtra("labelIds", ListUtil.listIntegerToStr(labelIdList));
        intent.putExtra("labelnames", ListUtil.listToString(labelNameList));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
        popStack();
    }
}
