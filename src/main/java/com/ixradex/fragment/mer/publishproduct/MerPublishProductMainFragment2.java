/*
 * Hosts the product, package and service publish lists as tabs, plus a header menu for starting
 * new items or opening the quote screens. onCreateView builds the three child fragments, keeps
 * references to them, and wires them into the pager and the tab strip. clickRight shows a dialog
 * whose choice either opens a category picker or launches another fragment directly. Adding a
 * product first calls registBroadcasetReceiver on the product tab's fragment, so its receiver is
 * registered before the add screen opens.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ViewPagerFixed;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.budget.PackageBudgetFragment;
import com.ixradex.fragment.mer.budget.ServiceBudgetFragment;
import com.ixradex.sdk.util.MyFragmentPagerAdapter;
import com.ixradex.util.dialog.MerPublishSelectItemDialog;

import java.util.Arrays;

import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;

public class MerPublishProductMainFragment2 extends BaseFragment {
    private ServicePublishFragment2 servicePublishFragment2;
    private PackagePublishFragment2 packagePublishFragment2;
    /**
     * Kept as a field so AddProduct can register its receiver later.
     */
    private ProductPublishFragment2 productPublishFragment2;
    private TabLayout tab;
    private ViewPagerFixed viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storedetail_layout2, container, false);
        // These ids come from com.ixradex.cardragonking.R, while the layout comes from
        // com.ixradex.R.
        viewPager = (ViewPagerFixed) view.findViewById(com.ixradex.cardragonking.R.id.viewPager);
        tab = (TabLayout) view.findViewById(com.ixradex.cardragonking.R.id.tab);

        // Only the product tab is given this host fragment in its constructor.
        productPublishFragment2 = new ProductPublishFragment2(this);
        packagePublishFragment2 = new PackagePublishFragment2();
        servicePublishFragment2 = new ServicePublishFragment2();

        // The array order sets the tab order and must match fragmentName index by index: 0
        // product, 1 package, 2 service.
        BaseFragment[] baseFragments = new BaseFragment[]{productPublishFragment2, packagePublishFragment2, servicePublishFragment2};
        String[] fragmentName = new String[]{"商品发布", "套餐发布", "服务发布"};
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), baseFragments, fragmentName));
        // The tab labels come from the adapter's page titles, so they follow the pager's page
        // order.
        tab.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void clickRight() {
        super.clickRight();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The menu order (service, product, package) differs from the tab order. The switch below
        // maps which=0 to service, 1 to product, 2 to package and 3, 4 to the quotes, so reorder both together.
        String[] strings = {"服务", "商品","套餐", "服务报价", "套餐报价"};
        // Each menu string is drawn with the fragment_mer_publish_item layout instead of a stock
        // dialog row.
        builder.setAdapter(new MyBaseAdapter<String>(Arrays.asList(strings)) {
            @Override
            public MyViewHolder<String> getMyViewHolder() {
                // The holder keeps the TextView found in getView, so setData can set the text
                // without another lookup.
                return new MyViewHolder<String>() {
                    private TextView name;

                    @Override
                    public View getView() {
                        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_publish_item, null);
                        name = (TextView) inflate.findViewById(com.ixradex.cardragonking.R.id.name);
                        return inflate;
                    }

                    @Override
                    public void setData(String data, int position, View convertView, ViewGroup parent) {
                        name.setText(data);
                    }
                };
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before any action, so it is gone when the picker or the next
                // fragment opens.
                dialog.dismiss();
                switch (which) {
                    case 1:
                        AddProduct();
                        break;
                    case 0:
                        AddService();
                        break;
                    case 2:
                        AddPackage();
                        break;
                    case 3:
                        launch(true, ServiceBudgetFragment.class);
                        break;
                    // Case 4 is the last branch, so it needs no break; any value outside 0 to 4
                    // does nothing.
                    case 4:
                        launch(true, PackageBudgetFragment.class);
                }
            }
        });
        builder.show();
    }

    /**
     * Packages go straight to the add screen, with no category picker.
     */
    private void AddPackage() {
        launch(true,MerPackageAddFragment.class);
    }

    /**
     * 添加商品
     */
    private void AddProduct() {
        // The false flag makes the picker offer product categories, while AddService passes true
        // for services.
        new MerPublishSelectItemDialog(BaseMainActivity.getActivity()).show(new MerPublishSelectItemDialog.OnSelectedListener() {
            @Override
            public void onSelected(ProductCategory productCategory) {
                // The receiver is registered before the add screen launches, so it is in place
                // before anything that screen sends.
                productPublishFragment2.registBroadcasetReceiver();
                put("productCategory", productCategory);
                launch(true, MerProductAddFragment2.class);
            }
        }, false);
    }

    /**
     * 添加服务
     */
    private void AddService() {
        //true表示是服务
        new MerPublishSelectItemDialog(BaseMainActivity.getActivity()).show(new MerPublishSelectItemDialog.OnSelectedListener() {
            @Override
            public void onSelected(ProductCategory productCategory) {
                // MerPublishServiceAddFragment.onCreate reads the category back under this key.
                put("productCategory", productCategory);
                launch(true, MerPublishServiceAddFragment.class);
            }
        }, true);

    }


}
