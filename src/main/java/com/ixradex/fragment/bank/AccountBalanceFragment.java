/*
 * Shows the user's wallet screen. onCreateView starts a wallet request, wires the deposit button
 * and keeps a handle on the withdraw button. Balances, the rules link, the withdraw listener and
 * the unlocking button are set up only in initView, once the wallet arrives. Withdraw goes to the
 * bank-account entry screen or to the card list, depending on whether the wallet has cards. The
 * header's right action opens a dialog with paginated statement records.
 */
package com.ixradex.fragment.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.WebViewFragment;
import com.ixradex.model.enums.EnumStatementStatus;
import com.ixradex.model.wallet.DepositCardViewModel;
import com.ixradex.model.wallet.StatementViewModel;
import com.ixradex.model.wallet.UserWalletViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.util.ExiuLoadingCallback;
import com.ixradex.util.UIHelper;

import java.util.List;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class AccountBalanceFragment extends BaseFragment {
    private View withdraw;
    /**
     * Page opened in WebViewFragment when the account rule text is tapped.
     */
    private static final String url = "http://www.settle-docs.example/mobile/doc/eula/settle_rule.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_account_balance_cdk_layout, container, false);
        // The request starts before the view is returned; its callback fills in the inflated view
        // captured here. If it never succeeds, the balances keep their layout defaults and
        // withdraw has no click listener.
        ExiuNetWorkFactory.getInstance().walletGetUserWallet(Const.getUSER().getUserId(), new ExiuCallBack<UserWalletViewModel>() {
            @Override
            public void onSuccess(UserWalletViewModel result) {
                initView(inflate, result);
            }
        });
        View deposit = inflate.findViewById(com.ixradex.R.id.deposit);
        deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(AccountBalanceDepositFragment.class);
            }
        });
        // Kept as a field because its listener is attached later in initView, when the wallet
        // model is available.
        withdraw = inflate.findViewById(com.ixradex.R.id.withdraw);
        return inflate;
    }

    @Override
    public void clickRight() {
        showRecordDialog();
    }

    private void initView(View inflate, final UserWalletViewModel model) {
        TextView accountBalanceNum = (TextView) inflate.findViewById(com.ixradex.R.id.accountBalanceNum);
        TextView settleBalance = (TextView) inflate.findViewById(com.ixradex.R.id.settleBalance);
        TextView accountrule = (TextView) inflate.findViewById(com.ixradex.R.id.accountrule);
        // Balances are shown with a yuan sign joined to the values exactly as the model returns
        // them.
        settleBalance.setText("￥" + model.getSettleBalance());
        accountBalanceNum.setText("￥" + model.getBalance());
        accountrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                put(Keys.WEB_TITLE, getString(com.ixradex.R.string.title_accountrule_url));
                put(Keys.WEB_URL, url);
                launch(true, WebViewFragment.class);
            }
        });

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWithDraw(model);
            }
        });

        inflate.findViewById(R.id.img_unlocking).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Queries the money owed for the current store; the server's string reply is shown
                // as a centred toast, and ExiuLoadingCallback is bound to this activity.
                ExiuNetWorkFactory.getInstance().paymentApiGetCarWashOweMony(Const.getSTORE().getStoreId(),
                        new ExiuLoadingCallback<String>(activity) {

                            @Override
                            public void onSuccess(String result) {
                                ToastUtil.showShortCenter(result);
                            }

                        });
            }
        });
    }

    /**
     * Both routes pass the wallet under "WalletModel". With no cards (CollectionUtil.isEmpty),
     * "model" is also set to null before BankAccountKitingFragment opens; otherwise
     * BankListFragment opens to pick a card.
     */
    private void doWithDraw(final UserWalletViewModel model) {
        List<DepositCardViewModel> list = model.getCards();
        if (CollectionUtil.isEmpty(list)) {
            put("WalletModel", model);
            put("model", null);
            launch(false, BankAccountKitingFragment.class);
        } else {
            put("WalletModel", model);
            launch(false, BankListFragment.class);
        }
    }

    /**
     * Builds the statement dialog. ExiuPullToRefresh asks getData for each page, which calls
     * walletQueryStatement with null as its second argument, and shows the blank view when there
     * are no records.
     */
    private void showRecordDialog() {
        BaseHeaderDialog dialog = new BaseHeaderDialog(activity, R.style.Transparent);
        View view = View.inflate(BaseMainActivity.getActivity(), com.ixradex.R.layout.dialog_account_balance_record, null);
        final ExiuPullToRefresh refresh = (ExiuPullToRefresh) view.findViewById(com.ixradex.R.id.refresh);
        refresh.setBlankView(UIHelper.getNormalEmpty("暂无收支明细"));
        refresh.initView(new ExiuPullToRefreshListenerImpl<StatementViewModel>() {

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                ExiuNetWorkFactory.getInstance().walletQueryStatement(page, null, exiuCallBack);
            }

            @Override
            public MyViewHolder<StatementViewModel> getHolder() {
                // Each holder caches its TextViews in getView, and setData writes into them. So
                // getView must run on a holder before setData does.
                return new MyViewHolder<StatementViewModel>() {
                    private TextView content;
                    private TextView record;
                    private TextView date;
                    private TextView balance;
                    private TextView accountStatus;

                    @Override
                    public void setData(StatementViewModel data, int position, View convertView, ViewGroup parent) {
                        content.setText(data.getStatementTypeDesc());
                        date.setText(data.getCreateDate() + "  交易流水号：" + data.getStateMentId());
                        balance.setText("余额：" + data.getAfterBalance());
                        accountStatus.setText(data.getStatus());
                        // Debits show in green with the number's own minus sign, and other amounts
                        // in red with a leading plus. For example, -20 shows as green "-20", while
                        // 15 or 0 shows red with "+".
                        if (data.getAmount() < 0) {
                            // 扣款
                            record.setTextColor(getResources().getColor(com.ixradex.R.color.green));
                            record.setText("" + data.getAmount());
                        } else {
                            record.setTextColor(getResources().getColor(com.ixradex.R.color.red));
                            record.setText("+" + data.getAmount());
                        }

                        // Picks the status badge background: one for Settle, another for UnSettle,
                        // and a fallback for any other status.
                        if (EnumStatementStatus.Settle.equals(data.getStatus())) {
                            accountStatus.setBackgroundResource(com.ixradex.R.drawable.exiu_bg_txt_acc);
                        } else if (EnumStatementStatus.UnSettle.equals(data.getStatus())) {
                            accountStatus.setBackgroundResource(com.ixradex.R.drawable.exiu_bg_txt_frost);
                        } else
                            accountStatus.setBackgroundResource(com.ixradex.R.drawable.exiu_tips_qita);
                    }

                    @Override
                    public View getView() {
                        View view = View.inflate(BaseMainActivity.getActivity(), com.ixradex.R.layout.fragment_item_account_balance_record, null);
                        content = (TextView) view.findViewById(R.id.content);
                        record = (TextView) view.findViewById(R.id.record);
                        date = (TextView) view.findViewById(R.id.date);
                        balance = (TextView) view.findViewById(com.ixradex.R.id.balance);
                        accountStatus = (TextView) view.findViewById(com.ixradex.R.id.status_account);
                        return view;
                    }
                };
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
