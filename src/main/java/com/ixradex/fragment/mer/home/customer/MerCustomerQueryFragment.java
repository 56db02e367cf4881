/*
 * Lets a store search its customers by keyword and shows the matches in a pull-to-refresh list.
 * The search box takes focus and opens the keyboard at once, and a clear icon appears only while
 * the trimmed text is non-empty. Tapping go copies the trimmed keyword into one
 * QueryStoreCustomerRequest that the list's getData uses for every page, so later pages and
 * refreshes keep that keyword. Each row can open the customer's detail page or dial the phone. For
 * migrated customers not yet moved online, a row can also open a dialog that posts a coupon count
 * to move them online and then refreshes the list.
 */
package com.ixradex.fragment.mer.home.customer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.util.ViewUtilOld;
import com.ixradex.util.CommonUtil;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 车主查询Fragment
 *
 */
public class MerCustomerQueryFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mercustomerqueryfragment, null);

        final ExiuPullToRefresh listView = (ExiuPullToRefresh) inflate.findViewById(com.ixradex.cardragonking.R.id.listView);
        final TextView go = (TextView) inflate.findViewById(com.ixradex.cardragonking.R.id.go);
        final EditText search = (EditText) inflate.findViewById(net.base.R.id.search);
        final ImageView icon = (ImageView) inflate.findViewById(net.base.R.id.icon);
        ImageView back = (ImageView) inflate.findViewById(com.ixradex.cardragonking.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KeyBoard is called with false on this fragment's view before popStack. The same
                // false call ends the dialog's input below, and true is used where a field takes
                // focus.
                CommonUtil.KeyBoard(getView(), false);
                popStack();

            }
        });
        // The field is made focusable in touch mode and focused before KeyBoard(search, true)
        // runs, so it is ready for typing when the page opens.
        search.setFocusable(true);
        search.setFocusableInTouchMode(true);
        search.requestFocus();
        CommonUtil.KeyBoard(search, true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace alone counts as empty after trim, so typing only spaces keeps the
                // clear icon hidden.
                String trim = search.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires this watcher's onTextChanged again, and the empty text then hides
                // the icon.
                search.setText("");
            }
        });

        // Created once per view and captured by both the go handler and getData, so the keyword
        // set on a tap is what every page request sends. The store id is fixed here at creation.
        final QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
        request.setStoreId(Const.getSTORE().getStoreId());


        go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keyword is read only at tap time, and an empty box sends an empty keyword.
                // Edits made after the tap do not change the results until go is tapped again.
                request.setKeyword(search.getText().toString().trim());
                CommonUtil.KeyBoard(getView(), false);
                View blankview = inflater.inflate(R.layout.mercustomerqueryfragment_blank, null);
                listView.setBlankView(blankview);
                // initView is called only from this handler, so the list gets its listener and
                // blank view after the first tap. Each later tap passes a new blank view and a new
                // listener.
                listView.initView(new ExiuPullToRefreshListenerImpl() {
                    @Override
                    public MyViewHolder getHolder() {
                        // getView inflates one row and keeps its child views in fields. setData
                        // then fills them for whichever customer is bound to that row.
                        return new MyViewHolder<StoreCustomerViewModel>() {
                            private TextView budget;
                            private TextView phone;
                            private ImageView coupon;
                            private ImageView card;
                            private ImageView error;
                            private TextView name;
                            private View bottomeView;
                            private View inflate1;


                            @Override
                            public View getView() {
                                inflate1 = inflater.inflate(R.layout.fragment_mer_customer_manage_item1, null);

                                budget = (TextView) inflate1.findViewById(R.id.budget);
                                phone = (TextView) inflate1.findViewById(com.ixradex.cardragonking.R.id.phone);
                                coupon = (ImageView) inflate1.findViewById(R.id.coupon);
                                card = (ImageView) inflate1.findViewById(R.id.card);
                                error = (ImageView) inflate1.findViewById(R.id.error);
                                name = (TextView) inflate1.findViewById(com.ixradex.cardragonking.R.id.name);
                                bottomeView = inflate1.findViewById(R.id.bottomView);
                                // The bottom view is hidden once at inflation, and setData never
                                // shows it.
                                bottomeView.setVisibility(View.GONE);


                                return inflate1;
                            }

                            @Override
                            public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {
                                // The name field is given the number plate, not a personal name.
                                name.setText(data.getNamePlate());
                                // 迁移用户且尚未转到线上时，显示转移入口
                                if (data.isStoreMigrationUser() && !data.isMigrationLine()) {
                                    // The coupon icon serves as the migration entry. Its click
                                    // listener is set only in this branch, and the else branch
                                    // hides the icon.
                                    coupon.setVisibility(View.VISIBLE);
                                    coupon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each click builds a new dialog view and new
                                            // listeners, so nothing carries over from an earlier
                                            // dialog.
                                            final View smallview = inflater.inflate(R.layout.storecustomerviewmodel, null);
                                            final TextView sure = (TextView) smallview.findViewById(com.ixradex.cardragonking.R.id.sure);
                                            final EditText count = (EditText) smallview.findViewById(com.ixradex.cardragonking.R.id.count);
                                            count.setFocusable(true);
                                            count.setFocusableInTouchMode(true);
                                            count.requestFocus();
                                            CommonUtil.KeyBoard(count, true);
                                            final Dialog dialog = DialogUtil.showAlertDialog(activity, smallview);
                                            // However the dialog is dismissed, including after a
                                            // successful transfer, KeyBoard(count, false) runs to
                                            // pair with the true call above.
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    CommonUtil.KeyBoard(count, false);

                                                }
                                            });
                                            sure.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The button is disabled at once so repeated taps
                                                    // cannot send a second request. Every path below
                                                    // turns it back on: the validation branch, onSuccess
                                                    // and onFailure.
                                                    sure.setEnabled(false);
                                                    // Both null and 0 are refused with a toast and no
                                                    // request is sent. For example, entering 0 shows the
                                                    // toast and leaves the dialog open for another try.
                                                    Integer value = ViewUtilOld.getValue(count, Integer.class);
                                                    if (value == null || value==0) {
                                                        Toast.makeText(activity, "次数不能为0", Toast.LENGTH_SHORT).show();
                                                        sure.setEnabled(true);
                                                    } else {
                                                        // This is a separate StoreCustomerRequest, not the
                                                        // shared search request. It carries the count
                                                        // together with this store's id and the row user's
                                                        // id.
                                                        StoreCustomerRequest request = new StoreCustomerRequest();
                                                        request.setCouponCount(value);
                                                        request.setStoreId(Const.getSTORE().getStoreId());
                                                        request.setUserId(data.getUser().getUserId());
                                                        ExiuNetWorkFactory.getInstance().storeCustomerMigrationToOnLine(request, new ExiuCallBack<Void>() {
                                                            @Override
                                                            public void onSuccess(Void result) {
                                                                Toast.makeText(activity, "转移成功", Toast.LENGTH_SHORT).show();
                                                                dialog.dismiss();
                                                                // The refresh reloads with the shared search
                                                                // request, so the row is bound again to the
                                                                // customer's updated model.
                                                                listView.refresh();
                                                                sure.setEnabled(true);
                                                            }

                                                            @Override
                                                            public void onFailure() {
                                                                // super.onFailure keeps the base callback's handling
                                                                // before the toast. The dialog stays open, so the
                                                                // count can be sent again.
                                                                super.onFailure();
                                                                Toast.makeText(activity, "转移失败", Toast.LENGTH_SHORT).show();
                                                                sure.setEnabled(true);
                                                            }
                                                        });
                                                    }
                                                }
                                            });


                                        }
                                    });
                                } else {
                                    coupon.setVisibility(View.GONE);
                                }
                                // The order count is followed by a label; for example, 5 gives
                                // "5次交易".
                                budget.setText(data.getOrderCount() + "次交易");
                                phone.setText(data.getUser().getPhone());
                                phone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtil.dial(activity, data.getUser().getPhone());
                                    }
                                });
                                // A tap anywhere on the row first stores the storeCustomerId under
                                // MerCustomerDetailFragment4.Key and then launches that fragment
                                // with the true flag. put runs before launch.
                                inflate1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        put(MerCustomerDetailFragment4.Key, data.getStoreCustomerId());
                                        launch(true, MerCustomerDetailFragment4.class);

                                    }
                                });
                                // The VIP card and OBD icons are set to visible or gone on every
                                // bind, so no state from an earlier bind stays on this row.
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
                        // Each page is fetched with the shared request, which carries whatever
                        // keyword go last set. The final argument is passed as null.
                        ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, null);
                    }
                });
            }
        });
        return inflate;
    }


}
