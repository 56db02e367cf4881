/*
 * Shows a store's customers in a paged pull-to-refresh list split into tabs, with a sort dialog, a
 * filter dialog and a per-row dialog that sends a coupon count for one customer. onCreateView
 * binds the views, fills the shared query request, registers a tab listener and then calls
 * refresh() to build the tabs. Selecting a tab sets the request's flags and re-initialises the
 * list, and each list's getData queries with that request and map. The dialogs only change sortMap
 * or filterMap and reload the list. onHiddenChanged removes the customer whose id is stored under
 * DeleteId and then updates the tabs and the counter.
 */
package com.ixradex.fragment.mer.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.home.customer.MerCustomerDetailFragment4;
import com.ixradex.fragment.mer.home.customer.MerCustomerMessageFragment;
import com.ixradex.fragment.mer.home.customer.MerCustomerQueryFragment;
import com.ixradex.fragment.mer.home.customer.MerInvitationFragement2;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerCountViewModel;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.util.ViewUtilOld;
import com.ixradex.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * Keeps one query request and one pair of filter and sort maps for its whole life. Tab selections
 * and dialog choices change these objects in place and reload the list; the list query reads them
 * on every page.
 */
public class MerCustomerManageFragment3 extends BaseFragment implements View.OnClickListener {
    /**
     * Sort key put into sortMap with value 1 by the sort dialog's bottom option. Its presence also
     * decides that the bottom check mark is shown when the dialog opens.
     */
    private static final String customerTransaction = "customerTransaction";
    /**
     * Sort key put into sortMap with value 1 by the sort dialog's middle option. The dialog tests
     * it before customerTransaction when choosing which mark to show.
     */
    private static final String customerInactive = "customerInactive";
    /**
     * Filter key put into filterMap with value 1 by the filter dialog's bottom option. Its
     * presence is the whole filter state, and it decides which of the two dialog options can be
     * tapped.
     */
    private static final String isCarEngine = "isCarEngine";
    /**
     * Query wrapper passed to every storeCustomerQuery call. onCreateView hands it filterMap and
     * sortMap once; after that only those two maps are changed, and the setters are never called
     * again.
     */
    private final FilterSortMap map = new FilterSortMap();
    /**
     * Holds at most the isCarEngine entry; empty means no filter.
     */
    private final Map<String, Object> filterMap = new HashMap<>();
    /**
     * Holds at most one entry, because each sort option clears the map before it puts its key.
     * Empty means the default order, which the dialog shows as the top option.
     */
    private final Map<String, Object> sortMap = new HashMap<>();
    /**
     * Shared by all three tab listeners. storeId is set once in onCreateView. The honoured and
     * VIPCard flags are rewritten on each tab selection, before the list is re-initialised.
     */
    private final QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
    /**
     * Filled in onCreateView and registered in onViewCreated, so a view added here after
     * onViewCreated gets no click listener.
     */
    protected List<View> clickList = new ArrayList<>();
    private ExiuPullToRefresh listView;
    private TextView sort;
    private TextView filter;
    private LinearLayout search;
    private ImageView add;
    private TabLayout tab;
    private TextView info;
    /**
     * Total record count from the last page reply that reported a nonzero count. A zero or null
     * reply leaves it unchanged. onHiddenChanged lowers it by one after a deletion. Row holders
     * compare against it to mark the last row.
     */
    private int recordCount;

    /**
     * Right-hand title action: after the base handling it opens the customer message screen.
     */
    @Override
    public void clickRight() {
        super.clickRight();
        launch(true, MerCustomerMessageFragment.class);
    }

    /**
     * Tells the five views registered through clickList apart by reference. Sort and filter build
     * a fresh dialog on each tap, search and add open other screens, and the counter label hides
     * itself.
     */
    @Override
    public void onClick(View v) {
        if (v == sort) {
            // The sort dialog is inflated anew on each tap, so its check marks are not kept
            // between openings. They are set from sortMap here instead.
            final View view = inflater.inflate(R.layout.mercustomermanagefragment32, null);
            final LinearLayout bottom = (LinearLayout) view.findViewById(net.base.R.id.bottom);
            final ImageView bottomImage = (ImageView) view.findViewById(R.id.bottomImage);
            final LinearLayout middle = (LinearLayout) view.findViewById(net.base.R.id.middle);
            final ImageView middleImage = (ImageView) view.findViewById(R.id.middleImage);
            final LinearLayout top = (LinearLayout) view.findViewById(net.base.R.id.top);
            final ImageView topImage = (ImageView) view.findViewById(R.id.topImage);
            // One check mark is made visible from sortMap: an empty map means default order (top),
            // otherwise the stored key picks middle or bottom. Example: sortMap
            // {customerTransaction=1} shows only bottomImage.
            if (sortMap.isEmpty()) {
                topImage.setVisibility(View.VISIBLE);
            } else if (sortMap.containsKey(customerInactive)) {
                middleImage.setVisibility(View.VISIBLE);
            } else if (sortMap.containsKey(customerTransaction)) {
                bottomImage.setVisibility(View.VISIBLE);
            }

            // The dialog is created after the marks are set, so it opens showing the current
            // choice. The three handlers below close over it so they can dismiss it.
            final Dialog dialog = DialogUtil.showAlertDialog(activity, view);

            // Top option restores the default order by emptying sortMap.
            top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option that is already checked does nothing: the dialog stays
                    // open and no reload is made. isShown is true only for the mark made visible
                    // above.
                    if (!topImage.isShown()) {
                        dialog.dismiss();
                        // Dismiss, reset, then reload. The reload reaches the emptied sortMap
                        // through map.
                        sortMap.clear();
                        listView.refresh();
                    }
                }
            });


            // Middle option sorts by customerInactive.
            middle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!middleImage.isShown()) {
                        dialog.dismiss();
                        // Clearing before putting keeps a single sort key in the map, so switching
                        // from bottom to middle drops customerTransaction.
                        sortMap.clear();
                        sortMap.put(customerInactive, 1);
                        listView.refresh();
                    }
                }
            });

            // Bottom option sorts by customerTransaction, following the same
            // guard-clear-put-reload steps as the middle option.
            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bottomImage.isShown()) {
                        dialog.dismiss();
                        sortMap.clear();
                        sortMap.put(customerTransaction, 1);
                        listView.refresh();
                    }
                }
            });

        } else if (v == filter) {
            // Filter dialog with two options: all customers (top) and the isCarEngine filter
            // (bottom). It is rebuilt on every tap.
            final View view = inflater.inflate(R.layout.mercustomermanagefragment3, null);
            final LinearLayout bottom = (LinearLayout) view.findViewById(net.base.R.id.bottom);
            final ImageView bottomImage = (ImageView) view.findViewById(R.id.bottomImage);
            final LinearLayout top = (LinearLayout) view.findViewById(net.base.R.id.top);
            final ImageView topImage = (ImageView) view.findViewById(R.id.topImage);
            final Dialog dialog = DialogUtil.showAlertDialog(activity, view);
            // Only the option that would change the state gets a click listener. With the filter
            // on, only top reacts; with it off, only bottom reacts. Tapping the checked option
            // therefore does nothing.
            if (filterMap.containsKey(isCarEngine)) {
                bottomImage.setVisibility(View.VISIBLE);
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The first tab's title shows the filter state and returns to the VIP
                        // customers label when the filter is removed. getTabAt(0) relies on at
                        // least one tab existing; refresh() adds the first tab before anything
                        // else.
                        tab.getTabAt(0).setText("贵宾客户");
                        filterMap.remove(MerCustomerManageFragment3.isCarEngine);
                        listView.refresh();
                    }
                });
            } else {
                topImage.setVisibility(View.VISIBLE);
                bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Turning the filter on renames the first tab to the faulty-vehicle
                        // customers label. This matches the filter button, which is visible only
                        // while tab 0 is selected.
                        tab.getTabAt(0).setText("故障车辆客户");
                        filterMap.put(MerCustomerManageFragment3.isCarEngine, 1);
                        listView.refresh();
                    }
                });
            }

        } else if (v == search) {
            // Search opens as its own screen; add opens the invitation screen.
            launch(true, MerCustomerQueryFragment.class);
        } else if (v == add) {
            launch(MerInvitationFragement2.class);
        } else if (v == info) {
            // Tapping the card-holder counter hides it. Only selecting tab 2 makes it visible
            // again.
            info.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreateView has filled clickList, so each view collected there gets this
     * fragment as its click listener. The emptiness check skips the loop when nothing was
     * collected.
     */
    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!CollectionUtil.isEmpty(clickList)) {
            for (View clickView : clickList) {
                clickView.setOnClickListener(this);
            }
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The root layout is inflated with a null parent, and every view field is looked up from
        // it before any listener can use them.
        View inflate = inflater.inflate(R.layout.fragment_mer_customer_manage2, null);
        add = (ImageView) inflate.findViewById(R.id.add);
        filter = (TextView) inflate.findViewById(R.id.filter);
        info = (TextView) inflate.findViewById(R.id.info);
        sort = (TextView) inflate.findViewById(R.id.sort);
        tab = (TabLayout) inflate.findViewById(R.id.tab);
        search = (LinearLayout) inflate.findViewById(net.base.R.id.search);
        listView = (ExiuPullToRefresh) inflate.findViewById(R.id.listView);

        // Order of these entries does not matter, because onClick compares views by reference.
        clickList.add(search);
        clickList.add(sort);
        clickList.add(filter);
        clickList.add(add);
        clickList.add(info);

        // The two maps are attached to map once here. Later, the dialogs change the maps without
        // calling these setters again.
        map.setFilterMap(filterMap);
        map.setSortMap(sortMap);

        // The store id comes from the current store in Const at view creation, so Const.getSTORE()
        // must be set by then. It stays fixed for the life of this request.
        request.setStoreId(Const.getSTORE().getStoreId());

        // The listener is registered before refresh() runs at the end of this method, so the first
        // tab, added there as selected, passes through onTabSelected and starts the first list
        // load. The cases are keyed by tab position, not tab title, so the order in which
        // refresh() adds tabs decides which query each tab runs.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Flag combinations by position. 0: honoured true, VIPCard null. 1: honoured
                // false, VIPCard null. 2: VIPCard true, honoured null. Each case sets both fields,
                // so nothing lingers from the previous tab.
                switch (tab.getPosition()) {
                    case 0:
                        request.setHonoured(true);
                        request.setVIPCard(null);
                        // Tab 0 hides the card-holder counter. It is the only tab that shows the
                        // filter button, which fits the filter dialog renaming this tab.
                        info.setVisibility(View.GONE);
                        filter.setVisibility(View.VISIBLE);
                        // initView gets a new listener on every selection. Each listener carries
                        // its own row holder and a getData that queries with the shared request
                        // and map.
                        listView.initView(new ExiuPullToRefreshListenerImpl() {

                            @Override
                            public MyViewHolder getHolder() {
                                // Holder for one row view. getView inflates the item layout and
                                // caches its children in fields; setData then fills those fields
                                // for the row at position and attaches the row's click handlers.
                                return new MyViewHolder<StoreCustomerViewModel>() {

                                    private View inflate1;
                                    private TextView budget;
                                    private TextView phone;
                                    private ImageView coupon;
                                    private ImageView card;
                                    private ImageView error;
                                    private TextView name;
                                    private TextView bottomView;

                                    @Override
                                    public View getView() {
                                        // The holder keeps the inflated root so that setData can
                                        // put the row click on the whole item.
                                        inflate1 = inflater.inflate(R.layout.fragment_mer_customer_manage_item1, null);
                                        budget = (TextView) inflate1.findViewById(R.id.budget);
                                        phone = (TextView) inflate1.findViewById(R.id.phone);
                                        coupon = (ImageView) inflate1.findViewById(R.id.coupon);
                                        card = (ImageView) inflate1.findViewById(R.id.card);
                                        error = (ImageView) inflate1.findViewById(R.id.error);
                                        name = (TextView) inflate1.findViewById(R.id.name);
                                        bottomView = (TextView) inflate1.findViewById(R.id.bottomView);
                                        return inflate1;
                                    }

                                    @Override
                                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {

                                        name.setText(data.getNamePlate());

                                        // Marks the final row of the whole result set: with
                                        // recordCount 20, only position 19 shows bottomView. The
                                        // nonzero check keeps the marker hidden until a count has
                                        // arrived, and both branches set visibility explicitly.
                                        if (recordCount != 0 && recordCount == position + 1) {
                                            bottomView.setVisibility(View.VISIBLE);
                                        } else {
                                            bottomView.setVisibility(View.GONE);
                                        }

                                        // The coupon button is offered only to store-migrated
                                        // users who are not yet moved online. Its listener is
                                        // attached only in this branch.
                                        if (data.isStoreMigrationUser() && !data.isMigrationLine()) {
                                            coupon.setVisibility(View.VISIBLE);
                                            coupon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // The count dialog is inflated on each tap. Focus is
                                                    // requested and the keyboard opened before the
                                                    // dialog is shown, so the count can be typed at
                                                    // once.
                                                    View smallview = inflater.inflate(R.layout.storecustomerviewmodel, null);
                                                    final TextView sure = (TextView) smallview.findViewById(R.id.sure);
                                                    final EditText count = (EditText) smallview.findViewById(R.id.count);

                                                    count.setFocusable(true);
                                                    count.setFocusableInTouchMode(true);
                                                    count.requestFocus();
                                                    CommonUtil.KeyBoard(count, true);
                                                    final Dialog dialog = DialogUtil.showAlertDialog(activity, smallview);

                                                    // Closes the keyboard on any dismissal, whether
                                                    // after a successful transfer or a cancel.
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            CommonUtil.KeyBoard(count, false);
                                                        }
                                                    });

                                                    sure.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The confirm button is disabled while a request is
                                                            // in flight so a second tap cannot send a duplicate
                                                            // transfer. Every path below enables it again.
                                                            sure.setEnabled(false);
                                                            Integer value = ViewUtilOld.getValue(count, Integer.class);
                                                            // A null or zero count is rejected locally with a
                                                            // toast and no request. Example: a parsed value of 3
                                                            // sends couponCount 3 for this row's user and the
                                                            // current store.
                                                            if (value != null && value != 0) {
                                                                // This local request shadows the fragment's query
                                                                // request field. It carries only the coupon count,
                                                                // the store id and the user id.
                                                                StoreCustomerRequest request = new StoreCustomerRequest();
                                                                request.setCouponCount(value);
                                                                request.setStoreId(Const.getSTORE().getStoreId());
                                                                request.setUserId(data.getUser().getUserId());
                                                                ExiuNetWorkFactory.getInstance().storeCustomerMigrationToOnLine(request, new ExiuCallBack<Void>() {
                                                                    // On success the dialog closes, refresh() rebuilds
                                                                    // the tabs and reselects the first one, and the list
                                                                    // reloads, so the counts and this row's coupon
                                                                    // button reflect the transfer.
                                                                    @Override
                                                                    public void onSuccess(Void result) {
                                                                        Toast.makeText(activity, "转移成功", Toast.LENGTH_SHORT).show();
                                                                        dialog.dismiss();
                                                                        MerCustomerManageFragment3.this.refresh();
                                                                        listView.refresh();
                                                                        sure.setEnabled(true);
                                                                    }

                                                                    // On failure the dialog stays open with its count,
                                                                    // so the user can retry.
                                                                    @Override
                                                                    public void onFailure() {
                                                                        super.onFailure();
                                                                        sure.setEnabled(true);
                                                                        Toast.makeText(activity, "转移失败", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            } else {
                                                                Toast.makeText(activity, "次数不能为0", Toast.LENGTH_SHORT).show();
                                                                sure.setEnabled(true);
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        } else {
                                            coupon.setVisibility(View.GONE);
                                        }

                                        // Tabs 0 and 1 show the order count followed by the
                                        // transactions suffix, e.g. 4 orders shows 4 with that
                                        // suffix. Tab 2 shows getCoupons4Show instead.
                                        budget.setText(data.getOrderCount() + "次交易");
                                        phone.setText(data.getUser().getPhone());
                                        // Tapping the phone number dials it through
                                        // CommonUtil.dial, reading the number from the row's data
                                        // when tapped.
                                        phone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonUtil.dial(activity, data.getUser().getPhone());
                                            }
                                        });

                                        // Tapping the row stores the customer id under
                                        // MerCustomerDetailFragment4.Key and then launches that
                                        // screen, so the id is in place before the detail screen
                                        // opens.
                                        inflate1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                put(MerCustomerDetailFragment4.Key, data.getStoreCustomerId());
                                                launch(true, MerCustomerDetailFragment4.class);
                                            }
                                        });

                                        // The card icon and the engine-fault icon follow the row's
                                        // flags, and each branch sets visibility.
                                        if (data.isHasVIPCard()) {
                                            card.setVisibility(View.VISIBLE);
                                        } else {
                                            card.setVisibility(View.GONE);
                                        }

                                        if (data.isHasOBDEngine()) {
                                            error.setVisibility(View.VISIBLE);
                                        } else {
                                            error.setVisibility(View.GONE);
                                        }
                                    }
                                };
                            }

                            @Override
                            public void getData(Page page, ExiuCallBack exiuCallBack) {
                                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, map);
                            }
                        });
                        break;

                    // Position 1 lists customers with honoured false. The filter button is hidden
                    // here, but a filterMap entry set while on tab 0 stays in map and still goes
                    // into this query.
                    case 1:
                        request.setVIPCard(null);
                        request.setHonoured(false);
                        filter.setVisibility(View.GONE);
                        info.setVisibility(View.GONE);
                        // Same row holder as tab 0, except that the success handler reloads the
                        // list before it rebuilds the tabs.
                        listView.initView(new ExiuPullToRefreshListenerImpl() {
                            @Override
                            public MyViewHolder getHolder() {
                                return new MyViewHolder<StoreCustomerViewModel>() {
                                    private View inflate1;
                                    private TextView budget;
                                    private TextView phone;
                                    private ImageView coupon;
                                    private ImageView card;
                                    private ImageView error;
                                    private TextView name;
                                    private TextView bottomView;

                                    @Override
                                    public View getView() {
                                        inflate1 = inflater.inflate(R.layout.fragment_mer_customer_manage_item1, null);
                                        budget = (TextView) inflate1.findViewById(R.id.budget);
                                        phone = (TextView) inflate1.findViewById(R.id.phone);
                                        coupon = (ImageView) inflate1.findViewById(R.id.coupon);
                                        card = (ImageView) inflate1.findViewById(R.id.card);
                                        error = (ImageView) inflate1.findViewById(R.id.error);
                                        name = (TextView) inflate1.findViewById(R.id.name);
                                        bottomView = (TextView) inflate1.findViewById(R.id.bottomView);
                                        return inflate1;
                                    }

                                    @Override
                                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {

                                        name.setText(data.getNamePlate());
                                        if (recordCount != 0 && recordCount == position + 1) {
                                            bottomView.setVisibility(View.VISIBLE);
                                        } else {
                                            bottomView.setVisibility(View.GONE);
                                        }
                                        // Coupon dialog rules match tab 0: migrated users not yet
                                        // online, a nonzero count, and the button disabled while
                                        // the request runs.
                                        if (data.isStoreMigrationUser() && !data.isMigrationLine()) {
                                            coupon.setVisibility(View.VISIBLE);
                                            coupon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    View smallview = inflater.inflate(R.layout.storecustomerviewmodel, null);
                                                    final TextView sure = (TextView) smallview.findViewById(R.id.sure);
                                                    final EditText count = (EditText) smallview.findViewById(R.id.count);

                                                    count.setFocusable(true);
                                                    count.setFocusableInTouchMode(true);
                                                    count.requestFocus();
                                                    CommonUtil.KeyBoard(count, true);
                                                    final Dialog dialog = DialogUtil.showAlertDialog(activity, smallview);

                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            CommonUtil.KeyBoard(count, false);
                                                        }
                                                    });

                                                    sure.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            sure.setEnabled(false);
                                                            Integer value = ViewUtilOld.getValue(count, Integer.class);
                                                            if (value != null && value != 0) {
                                                                StoreCustomerRequest request = new StoreCustomerRequest();
                                                                request.setCouponCount(value);
                                                                request.setStoreId(Const.getSTORE().getStoreId());
                                                                request.setUserId(data.getUser().getUserId());
                                                                ExiuNetWorkFactory.getInstance().storeCustomerMigrationToOnLine(request, new ExiuCallBack<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void result) {
                                                                        Toast.makeText(activity, "转移成功", Toast.LENGTH_SHORT).show();
                                                                        dialog.dismiss();
                                                                        listView.refresh();
                                                                        MerCustomerManageFragment3.this.refresh();
                                                                        sure.setEnabled(true);
                                                                    }

                                                                    @Override
                                                                    public void onFailure() {
                                                                        super.onFailure();
                                                                        Toast.makeText(activity, "转移失败", Toast.LENGTH_SHORT).show();
                                                                        sure.setEnabled(true);
                                                                    }
                                                                });
                                                            } else {
                                                                Toast.makeText(activity, "次数不能为0", Toast.LENGTH_SHORT).show();
                                                                sure.setEnabled(true);
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        } else {
                                            coupon.setVisibility(View.GONE);
                                        }

                                        budget.setText(data.getOrderCount() + "次交易");
                                        phone.setText(data.getUser().getPhone());
                                        phone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonUtil.dial(activity, data.getUser().getPhone());
                                            }
                                        });

                                        inflate1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                put(MerCustomerDetailFragment4.Key, data.getStoreCustomerId());
                                                launch(true, MerCustomerDetailFragment4.class);
                                            }
                                        });

                                        if (data.isHasVIPCard()) {
                                            card.setVisibility(View.VISIBLE);
                                        } else {
                                            card.setVisibility(View.GONE);
                                        }

                                        if (data.isHasOBDEngine()) {
                                            error.setVisibility(View.VISIBLE);
                                        } else {
                                            error.setVisibility(View.GONE);
                                        }
                                    }
                                };
                            }

                            @Override
                            public void getData(Page page, ExiuCallBack exiuCallBack) {
                                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, map);
                            }
                        });

                        break;

                    // Position 2 lists VIP card holders. honoured is set to null so it does not
                    // narrow this query, and the counter label is made visible.
                    case 2:
                        request.setVIPCard(true);
                        request.setHonoured(null);
                        filter.setVisibility(View.GONE);
                        info.setVisibility(View.VISIBLE);
                        listView.initView(new ExiuPullToRefreshListenerImpl() {
                            @Override
                            public MyViewHolder getHolder() {
                                return new MyViewHolder<StoreCustomerViewModel>() {
                                    private View inflate1;
                                    private TextView budget;
                                    private TextView phone;
                                    private ImageView coupon;
                                    private ImageView card;
                                    private ImageView error;
                                    private TextView name;
                                    private TextView bottomView;

                                    @Override
                                    public View getView() {
                                        inflate1 = inflater.inflate(R.layout.fragment_mer_customer_manage_item1, null);
                                        budget = (TextView) inflate1.findViewById(R.id.budget);
                                        phone = (TextView) inflate1.findViewById(R.id.phone);
                                        coupon = (ImageView) inflate1.findViewById(R.id.coupon);
                                        card = (ImageView) inflate1.findViewById(R.id.card);
                                        error = (ImageView) inflate1.findViewById(R.id.error);
                                        name = (TextView) inflate1.findViewById(R.id.name);
                                        bottomView = (TextView) inflate1.findViewById(R.id.bottomView);
                                        return inflate1;
                                    }

                                    @Override
                                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {


                                        name.setText(data.getNamePlate());
                                        if (recordCount != 0 && recordCount == position + 1) {
                                            bottomView.setVisibility(View.VISIBLE);
                                        } else {
                                            bottomView.setVisibility(View.GONE);
                                        }
                                        // Card-holder rows offer the same coupon transfer as the
                                        // other tabs when the migration flags allow it.
                                        if (data.isStoreMigrationUser() && !data.isMigrationLine()) {
                                            coupon.setVisibility(View.VISIBLE);
                                            coupon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    View smallview = inflater.inflate(R.layout.storecustomerviewmodel, null);
                                                    final TextView sure = (TextView) smallview.findViewById(R.id.sure);
                                                    final EditText count = (EditText) smallview.findViewById(R.id.count);

                                                    count.setFocusable(true);
                                                    count.setFocusableInTouchMode(true);
                                                    count.requestFocus();
                                                    CommonUtil.KeyBoard(count, true);
                                                    final Dialog dialog = DialogUtil.showAlertDialog(activity, smallview);

                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            CommonUtil.KeyBoard(count, false);
                                                        }
                                                    });

                                                    sure.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            sure.setEnabled(false);
                                                            Integer value = ViewUtilOld.getValue(count, Integer.class);
                                                            if (value != null && value != 0) {
                                                                StoreCustomerRequest request = new StoreCustomerRequest();
                                                                request.setCouponCount(value);
                                                                request.setStoreId(Const.getSTORE().getStoreId());
                                                                request.setUserId(data.getUser().getUserId());
                                                                ExiuNetWorkFactory.getInstance().storeCustomerMigrationToOnLine(request, new ExiuCallBack<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void result) {
                                                                        Toast.makeText(activity, "转移成功", Toast.LENGTH_SHORT).show();
                                                                        dialog.dismiss();
                                                                        listView.refresh();
                                                                        MerCustomerManageFragment3.this.refresh();
                                                                        sure.setEnabled(true);
                                                                    }

                                                                    @Override
                                                                    public void onFailure() {
                                                                        super.onFailure();
                                                                        sure.setEnabled(true);
                                                                        Toast.makeText(activity, "转移失败", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            } else {
                                                                Toast.makeText(activity, "次数不能为0", Toast.LENGTH_SHORT).show();
                                                                sure.setEnabled(true);
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                        } else {
                                            coupon.setVisibility(View.GONE);
                                        }
                                        // Card-holder rows show the coupon summary text where the
                                        // other tabs show the transaction count.
                                        budget.setText(data.getCoupons4Show());
                                        phone.setText(data.getUser().getPhone());
                                        phone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonUtil.dial(activity, data.getUser().getPhone());
                                            }
                                        });

                                        inflate1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                put(MerCustomerDetailFragment4.Key, data.getStoreCustomerId());
                                                launch(true, MerCustomerDetailFragment4.class);
                                            }
                                        });

                                        if (data.isHasVIPCard()) {
                                            card.setVisibility(View.VISIBLE);
                                        } else {
                                            card.setVisibility(View.GONE);
                                        }

                                        if (data.isHasOBDEngine()) {
                                            error.setVisibility(View.VISIBLE);
                                        } else {
                                            error.setVisibility(View.GONE);
                                        }
                                    }
                                };
                            }

                            // Same query as the other tabs; only the flags set on request when
                            // this tab was selected differ.
                            @Override
                            public void getData(Page page, ExiuCallBack exiuCallBack) {
                                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, map);
                            }
                        });


                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Receives the page reply for whichever tab is active. A nonzero record count updates
        // recordCount and the counter text, e.g. 12 shows 12 with the card-holder suffix. A null
        // page or a zero count hides the counter and leaves recordCount as it was.
        listView.setGetPageListener(new ExiuPullToRefresh.IGetPageListener() {
            @Override
            public void getPage(Page page) {
                if (page != null && page.getRecordCount() != 0) {
                    recordCount = page.getRecordCount();
                    info.setText(recordCount + "位办卡用户");
                } else {
                    info.setVisibility(View.GONE);
                }
            }
        });
        // Builds the tabs; selecting the first tab starts the first list load through
        // onTabSelected.
        refresh();
        return inflate;
    }

    /**
     * Rebuilds the tab row. The VIP tab is added first and selected. The count reply then adds the
     * regular-customer tab when customerCount is nonzero and the card-holder tab when
     * washCouponCount is nonzero. Example: counts 5 and 0 give two tabs; counts 0 and 3 also give
     * two tabs, with the card tab at position 1.
     */
    private void refresh() {
        // Removing all tabs first keeps repeated calls, such as after a transfer or a deletion,
        // from piling up duplicate tabs.
        tab.removeAllTabs();
        tab.addTab(tab.newTab().setText("贵宾客户"), true);
        // Tabs beyond the first appear only when the reply arrives. With a null result, only the
        // VIP tab remains.
        ExiuNetWorkFactory.getInstance().storeCustomerGetCount(Const.getSTORE().getStoreId(), new ExiuCallBack<StoreCustomerCountViewModel>() {
            @Override
            public void onSuccess(StoreCustomerCountViewModel result) {
                if (result != null) {

                    if (result.getCustomerCount() != 0) {
                        tab.addTab(tab.newTab().setText("往来客户"));
                    }
                    if (result.getWashCouponCount() != 0) {
                        tab.addTab(tab.newTab().setText("办卡客户"));
                    }
                }
            }
        });
    }

    /**
     * Key read through get() when this fragment becomes visible again. It must hold an Integer
     * store-customer id for the removal below to run.
     */
    public static final String DeleteId = "DeleteId";

    /**
     * Acts only when the fragment is shown again: it removes the deleted customer from the current
     * list and brings the tabs and the counter up to date.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Object o = get(DeleteId);
            if (o != null || o instanceof Integer) {
                // The stored value is cast to int, so it must be an Integer.
                int id = (int) o;
                List<Object> items = listView.getItems();
                boolean removed = false;
                // Linear search for the first item with the matching store-customer id; items that
                // are not customer models are skipped.
                for (Object mo : items) {
                    if (mo instanceof StoreCustomerViewModel) {
                        if (id == ((StoreCustomerViewModel) mo).getStoreCustomerId()) {
                            // Breaking right after remove stops the for-each before its iterator
                            // steps over the changed list.
                            items.remove(mo);
                            removed = true;
                            break;
                        }
                    }
                }
                // nothing to update when the deleted customer is not in the list
                if (!removed) {
                    return;
                }
                // After a removal the adapter is told of the change and refresh() rebuilds the
                // tabs, which reselects the first tab and re-initialises the list.
                listView.notifyAdapter();
                refresh();
                // The counter is adjusted only while it is visible. Example: 5 becomes 4 and the
                // text is updated; 1 becomes 0 and the counter is hidden.
                if (info.isShown()) {
                    recordCount--;
                    if (recordCount > 0) {
                        info.setText(recordCount + "位办卡用户");
                    } else {
                        info.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
