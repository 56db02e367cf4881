/*
 * A two-tab message screen that swaps child fragments into lytContent. One tab holds the RongCloud
 * conversation list and the other holds AcrCustomerTradingFragment. onCreateView reads launchType
 * from the arguments and wires both tab TextViews to one shared click listener. It then simulates
 * a click on one tab to choose the page that opens first. The selected state of the two TextViews
 * drives their selector backgrounds, so exactly one tab looks active at a time.
 */
package com.ixradex.fragment.message;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class AcrCustomerManageFragment extends BaseFragment {

    /**
     * 实时消息
     */
    private TextView vTimelyMessage;

    /**
     * 系统消息
     */
    private TextView vSystemMessage;

    /**
     * 通信对话列表（融云自有）
     */
    private ConversationListFragment mConversationListFragment = null;

    /**
     * 车主交易消息
     */
    private AcrCustomerTradingFragment acrCustomerTradingFragment = null;

    /**
     * 进入该页面的消息类型（交易消息或系统消息）
     */
    private int launchType = 0;

    /**
     * No arguments are set here, so a fragment built this way keeps launchType 0 and opens on the
     * chat tab.
     */
    public static AcrCustomerManageFragment newInstance() {
        AcrCustomerManageFragment fragment = new AcrCustomerManageFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        // initData must run before initView, because initView reads launchType to decide which tab
        // to click.
        initData();
        initView(view);

        return view;
    }

    /**
     * 初始化变量数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the current value, 0, so the chat tab stays the default.
            launchType = bundle.getInt("launchType", launchType);
        }
    }

    /**
     * 初始化页面组件
     */
    private void initView(View v) {
        vTimelyMessage = (TextView) v.findViewById(R.id.vTimelyMessage);
        vSystemMessage = (TextView) v.findViewById(R.id.vSystemMessage);

        View viewline = v.findViewById(R.id.viewline);

        vTimelyMessage.setOnClickListener(onClickListenerImpl);
        vSystemMessage.setOnClickListener(onClickListenerImpl);

        // Overrides whatever text the layout gives the first tab.
        vTimelyMessage.setText("聊天信息");

        vTimelyMessage.setBackgroundResource(R.drawable.autoparts_rb_tb_selector);
        vSystemMessage.setBackgroundResource(R.drawable.autoparts_rb_tb_selector);
        viewline.setBackgroundResource(R.drawable.autopart_line_red);

        // Any nonzero value opens the second tab, for example 1 or 2. performClick goes through
        // the same listener, so tab selection and the fragment swap stay in one place.
        if (launchType == 0) {
            vTimelyMessage.performClick();
        }
        else {
            vSystemMessage.performClick();
        }
    }

    /**
     * Each branch sets the selected state on both TextViews. The child fragments are created on
     * the first click and kept in fields, so later clicks re-attach the same instances.
     */
    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.vTimelyMessage) { //实时消息
                vTimelyMessage.setSelected(true);
                vSystemMessage.setSelected(false);

                if (mConversationListFragment == null) {
                    mConversationListFragment = new ConversationListFragment();
                }

                // The URI is rebuilt on every chat-tab click from the app's package name. Its
                // query parameters tell the conversation list which conversation types to
                // aggregate, and only group conversations are aggregated.
                Uri uri = Uri.parse("rong://" +
                        getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                        .build();

                mConversationListFragment.setUri(uri);

                // commitAllowingStateLoss lets the swap go through even after the state is saved;
                // a swap made then may be lost on restore.
                getChildFragmentManager().beginTransaction().replace(
                        R.id.lytContent, mConversationListFragment).commitAllowingStateLoss();
            }

            if (v.getId() == R.id.vSystemMessage) {
                vSystemMessage.setSelected(true);
                vTimelyMessage.setSelected(false);

                if (acrCustomerTradingFragment == null) {
                    acrCustomerTradingFragment = new AcrCustomerTradingFragment();
                }

                getChildFragmentManager().beginTransaction().replace(
                        R.id.lytContent, acrCustomerTradingFragment).commitAllowingStateLoss();
            }
        }
    };
}
