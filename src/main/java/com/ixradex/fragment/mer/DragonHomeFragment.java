/*
 * Builds the store home screen: a city header, an ad banner and a grid of entries that each open
 * another page through the owning MerMainFragment. onCreateView first recovers that owner from the
 * parent fragment if the constructor did not supply it. It then sets up the header, banner, demand
 * entry and grid in that order. The header shows the user's area and may offer a one-time switch
 * to the located city. After the user picks a new city it reloads the banner, because the ad query
 * uses the area code set just before it. All clicks go through one shared listener that dispatches
 * on view id.
 */
package com.ixradex.fragment.mer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.database.table.Area;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.demand.DemandHomeFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.mer.home.MerCarWashFragment2;
import com.ixradex.fragment.mer.home.MerCustomerManageFragment3;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.model.ad.AdViewModel;
import com.ixradex.model.ad.QueryAdRequest;
import com.ixradex.model.enums.EnumAdType;
import com.ixradex.model.enums.EnumShareType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.ClientCommonInfo;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.CityHelper;
import com.ixradex.util.DialogHelper;
import com.ixradex.util.LBSInfo;
import com.ixradex.util.ModelConverterHelper;
import com.ixradex.util.SPHelper;

import java.util.List;

import net.base.components.ExiuBanner;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.CityTitleHeader;
import net.base.components.sdk.view.Header;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

public class DragonHomeFragment extends BaseFragment
{
    private MerMainFragment merMainFragment;


    /**
     * The no-argument constructor lets the system re-create the fragment; in that case
     * merMainFragment is null until onCreateView looks it up.
     */
    public DragonHomeFragment(){}

    @SuppressLint("ValidFragment")
    public DragonHomeFragment(MerMainFragment merMainFragment){
        this.merMainFragment = merMainFragment;
    }

    public static DragonHomeFragment newInstance(MerMainFragment merMainFragment){
        return new DragonHomeFragment(merMainFragment);
    }


    private static final String TAG = DragonHomeFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Launches from the grid and banner all go through merMainFragment, so it is taken from
        // the parent when the constructor did not set it.
        if (merMainFragment == null && getParentFragment() instanceof MerMainFragment) {
            merMainFragment = (MerMainFragment) getParentFragment();
        }
        View view = inflater.inflate(com.ixradex.cardragonking.R.layout.fragment_dragon_home, container, false);
        initTop(view);
        initBanner(view);
        initDemand(view);
        initView(view);
        return view;
    }

    @Override
    public void clickRightIcon()
    {
        // The header's right icon shares the store index page.
        ShareManager.doShare(EnumShareType.StoreIndex);
    }

    private void initTop(final View view) {
        CityTitleHeader header = (CityTitleHeader) view.findViewById(net.base.R.id.header);
        final IExiuSelectView.SelectItemModel m = getPermanentAreaData();
        header.cityViewInit(m);
        final TextView city = header.getTvCtryView();
        // An empty area name falls back to the default city and is written back to the user, so
        // later reads see the same value.
        String areaName = Const.getUSER().getAreaName();
        if (TextUtils.isEmpty(areaName)) {
            areaName = "上海市";
            Const.getUSER().setAreaName(areaName);
        }
        areaName = CityHelper.getCity(areaName);

        city.setText(areaName);
        // This runs only when a location fix exists. The located name is the city alone when
        // province and city match, otherwise "province,city" (P and C give "P,C"), and it is
        // compared with the stored area name.
        if(LBSInfo.getInstance().getBdLocation()!=null) {
            String p = LBSInfo.getInstance().getProvince();
            String c = LBSInfo.getInstance().getCity();
            if(!p.equals(c)){
                c = p + "," + c;
            }
            if(!c.equals(Const.getUSER().getAreaName())){
                // Const.hasShowCityChangeDialog is static, so the switch dialog appears at most
                // once. A match also sets the flag, which stops any later prompt even if the
                // location changes.
                if (Const.hasShowCityChangeDialog == false) {
                    Const.hasShowCityChangeDialog = true;
                    DialogHelper.citySwitchoverDialog(Const.getUSER().getAreaName(),c,city);
                }
            }else{
                Const.hasShowCityChangeDialog = true;
            }
        }

        header.setOnchangeTextview(new Header.onChangeTextview() {
            @Override
            public void getvalues(String value) {
                // The value passed in is ignored; the selection model m taken at setup supplies
                // the chosen city. Only a successful save refreshes the label and reloads the
                // banner for the new area.
                boolean isOk = CityHelper.saveUserCity(m.getSelectedValues());
                if (isOk) {
                    city.setText(CityHelper.getCity());
                    initBanner(view);
                }
            }
        });
    }


    private void initBanner(View view) {
        final ExiuBanner mBanner = (ExiuBanner) view.findViewById(com.ixradex.cardragonking.R.id.banner_main_default);
        // The area code is set on the shared client info before queryAd so that the ad request
        // uses the user's current area; this is why a city change re-runs this method.
        ClientCommonInfo.getInstance().setAreaCode(Const.getUSER().getAreaCode());
        QueryAdRequest request = new QueryAdRequest();
        request.setAdType(EnumAdType.Store_Index);
        ExiuNetWorkFactory.getInstance().queryAd(request, new ExiuCallBack() {
            @Override
            public void onSuccess(Object result)
            {
                // A null result leaves the banner as it was.
                if (result != null)
                {
                    final List<AdViewModel> models = (List<AdViewModel>) result;
                    mBanner.init(ModelConverterHelper.adToImageInfo(models), new BGABanner.Delegate()
                    {

                        @Override
                        public void onBannerItemClick(BGABanner bgaBanner, View view, Object o, int i)
                        {
                            // The click position indexes models directly, so this depends on
                            // adToImageInfo producing one image per ad in the same order. The ad
                            // then opens its target through merMainFragment.
                            models.get(i).goNext(merMainFragment);
                        }
                    });
                }
            }
        });
    }

    private void initDemand(View view) {
        // The demand entry uses the grid's shared click listener and is handled in its last
        // branch.
        view.findViewById(R.id.demand_home).setOnClickListener(onClickListener);
    }

    private TextView demandTip;
    private void requestDemandUnread() {
        ExiuNetWorkFactory.getInstance().requirePublishGetUnReadCount(Const.getSTORE().getStoreId(), new ExiuCallBack<Integer>() {

            @Override
            public void onSuccess(Integer result) {
                if (result >= 1) {
                    demandTip.setVisibility(View.VISIBLE);
                    demandTip.setText(result + "");
                }
            }
        });
    }

    private void requestPoster() {
        ExiuNetWorkFactory.getInstance().requirePublishQueryUserRoles(new ExiuCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> result) {
                if (!CollectionUtil.isEmpty(result)) {
                    SPHelper.getInstance().putString("DEMAND_POSTER", GsonHelper.toJson(result));
                }
            }
        });
    }

    private void initView(View view) {
        view.findViewById(R.id.wx_commodity).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_customer).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_service).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_maintain).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_wash).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_parts).setOnClickListener(onClickListener);
        view.findViewById(R.id.wx_publish).setOnClickListener(onClickListener);
    }

    private IExiuSelectView.SelectItemModel getPermanentAreaData() {
        // Area.getSelectModel2 supplies the city picker model; initTop keeps this same object and
        // reads its selected values when the user changes city.
        return Area.getSelectModel2();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each listed id opens one page through merMainFragment.launch, and any other id does
            // nothing. Only the demand page is launched with false as the first argument.
            int id = v.getId();
            if(id == R.id.wx_commodity){        //产品、优惠券
                // The customer fields are set before the coupon page opens, so any customer values
                // stored earlier on merMainFragment are overwritten.
                merMainFragment.put("fromCustomer",false);
                merMainFragment.put("customerUserId",null);
                merMainFragment.put("customerUserName",null);
                merMainFragment.launch(true, CouponMainFragment.class);
            }else if(id == R.id.wx_customer){   //拉新率
                merMainFragment.launch(true, MerCustomerManageFragment3.class);
            }else if(id == R.id.wx_wash){       //洗车
                merMainFragment.launch(true, MerCarWashFragment2.class);
            }else if(id == R.id.wx_service){    //标签管理
                merMainFragment.launch(true, MerServiceLableFragment.class);
            }else if(id == R.id.wx_maintain){   //保养
                merMainFragment.launch(true, MerMaintenanceFragment.class);
            }else if(id == R.id.wx_parts){      //配件托管
                merMainFragment.launch(true, MerStoreQueryFragment.class);
            } else if (id == R.id.wx_publish) {       //发布
                merMainFragment.launch(true, MerPublishProductMainFragment2.class);
            }else if(id == R.id.demand_home){   //需求
                merMainFragment.launch(false, DemandHomeFragment.class);
            }
        }
    };
}
