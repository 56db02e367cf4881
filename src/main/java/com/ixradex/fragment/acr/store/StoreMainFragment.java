/*
 * Shows a store's detail screen with service and package tabs. The store id is read from the
 * StoreId argument and the store is fetched. After the response, and a 100 ms delay, the model is
 * stored under Keys.StoreDetailModel, the pager gets its adapter, the service tab is asked to
 * load, and the title is set to the store name. Because the adapter is attached last, the tab
 * fragments are created only after the model is stored.
 */
package com.ixradex.fragment.acr.store;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.component.psts.PagerSlidingTabStrip;
import com.ixradex.component.psts.SlidingTabFragmentPagerAdapter;
import com.ixradex.component.psts.TabFragmentInfo;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;

public class StoreMainFragment extends BaseFragment {

    /**
     * Argument key built from this class's name plus "storeId"; onCreateView reads the store id as
     * an Integer under it.
     */
    public static final String StoreId = StoreMainFragment.class.getName() + "storeId";
    private static final String TAB_SERVICE = "服务项目";
    private static final String TAB_PACKAGE = "套餐";
    private static final String TAB_INTRODUCE = "简介";

    /**
     * Tab titles paired with their fragments, in display order: services first, then packages.
     */
    private ArrayList<TabFragmentInfo> tabFragmentInfo = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storedetail_layout, container, false);
        Integer storeid = (Integer)get(StoreId);
        final StoreServiceFragment storeServiceFragment = new StoreServiceFragment();

        tabFragmentInfo.add(new TabFragmentInfo(TAB_SERVICE, storeServiceFragment));
        tabFragmentInfo.add(new TabFragmentInfo(TAB_PACKAGE, new StorePackageFragment()));

        final TitleHeader exiuViewHeader = (TitleHeader)view.findViewById(R.id.title_header);
        final SlidingTabFragmentPagerAdapter adapter = new SlidingTabFragmentPagerAdapter(getChildFragmentManager(), tabFragmentInfo);
        final ViewPager pager = (ViewPager)view.findViewById(R.id.pager);
        final PagerSlidingTabStrip indicator = (PagerSlidingTabStrip)view.findViewById(R.id.indicator);
        // The header, pager and indicator are final locals so the callback below can use them once
        // the store arrives.
        ExiuNetWorkFactory.getInstance().storeGet(storeid, new ExiuCallBack<StoreViewModel>() {
            @Override
            public void onSuccess(final StoreViewModel model) {
               // Runs the setup on the looper of the thread that builds this Handler, 100 ms after
               // the response.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       // This must be stored before the tabs are made and setModel runs, because
                       // setModel and StorePackageFragment read the model back from Keys.StoreDetailModel.
                       put(Keys.StoreDetailModel, model);
                       pager.setAdapter(adapter);
                       indicator.setViewPager(pager);
                       storeServiceFragment.setModel();
                       exiuViewHeader.setTitle(model.getName());
                   }
               }, 100);
            }
        });

        return view;
    }

}
