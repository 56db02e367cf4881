/*
 * Shows an expert's profile page with a slide-out settings drawer and a tab pager. onCreateView
 * reads the view model and view-only flag from the shared data pool, sets the global expert id,
 * and requests that expert from the network. When the response arrives, the header views are
 * filled and the tabs are built. Drawer clicks either open other fragments or act directly
 * (account switch, exit, upgrade check). An edit callback fetches the expert again and refreshes
 * the detail tab. The handlers share mModel, tabFragmentInfo, the static IS_ONLY_SEE flag and the
 * global state kept in Const.
 */
package com.ixradex.fragment.exp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ixradex.Const;
import com.ixradex.DevConfig;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.psts.PagerSlidingTabStrip;
import com.ixradex.component.psts.SlidingTabFragmentPagerAdapter;
import com.ixradex.component.psts.TabFragmentInfo;
import com.ixradex.download.AppDownload;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.AboutFragment;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.FeedbackFragment;
import com.ixradex.fragment.ModifyPasswordFragment;
import com.ixradex.fragment.QrCodeBindFragment;
import com.ixradex.fragment.data.DataExpertDetailFragment;
import com.ixradex.fragment.demand.DemandHomeFragment;
import com.ixradex.model.account.LoginExpert;
import com.ixradex.model.account.favorite.FavoriteExpertRequest;
import com.ixradex.model.enums.EnumShareType;
import com.ixradex.model.enums.TerminalSource;
import com.ixradex.model.expert.ExpertViewModel;
import com.ixradex.model.expert.QuitExpertRequest;
import com.ixradex.model.systems.GetLastedSoftRequest;
import com.ixradex.model.systems.SoftUpgradeViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.rc.IMClient;
import com.ixradex.util.ExiuPaperUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.LBSHelper;
import com.ixradex.util.LBSInfo;
import com.ixradex.util.SPHelper;
import com.ixradex.util.UmengHelper;
import com.ixradex.util.UserHelper;
import com.ixradex.util.dialog.RepickDialog;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.AppUtil;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.SdkUtil;
import net.base.components.utils.ToastUtil;

/**
 * Runs in two modes. In view-only mode, someone else's expert page is shown with a locked drawer.
 * Otherwise it is the expert's own home page, with the messaging tab, the demand entry and a
 * share/edit button.
 */
public class ExpSetingFragment extends BaseFragment {
    private static final String TITLE_ALBUM = "维修相册";
    private static final String TITLE_COMMENT = "评论信息";
    private static final String TITLE_DETAIL = "基本资料";
    private static final String TITLE_MESSAGE = "消息中心";
    /**
     * Keys are generated by genkey from this class, so callers put values under them before
     * launching and onCreateView reads them back with get.
     */
    public static final String VIEW_MODEL = genkey(ExpSetingFragment.class, "view_model");
    public static final String ONLY_SEE = genkey(ExpSetingFragment.class, "only_see");//是否只是用来查看不能编辑
    /**
     * Being static, this flag is shared by every instance. Each onCreateView overwrites it, and
     * the listeners read whatever value was set last.
     */
    public static Boolean IS_ONLY_SEE = false;
    private TextView demandTip;
    /**
     * Kept as a field so the update dialog's buttons, created before the dialog exists, can
     * dismiss it later through this reference.
     */
    private AlertDialog dialog;

    public ExpSetingFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so mainFragment is set only
     * when an instance is built through this constructor or newInstance.
     */
    @SuppressLint("ValidFragment")
    public ExpSetingFragment(BaseFragment ownerMainFragment) {
        this.mainFragment = ownerMainFragment;
    }

    public static ExpSetingFragment newInstance(BaseFragment ownerMainFragment) {
        return new ExpSetingFragment(ownerMainFragment);
    }

    /**
     * Root view of the fragment; every findViewById below searches from it, including the drawer
     * and header.
     */
    private DrawerLayout mParentView;
    private LinearLayout mDrawerView;
    /**
     * The header's right text view. Its label also serves as state, because clickRight compares it
     * with the edit string to choose between editing and sharing.
     */
    private TextView mBtEdit;
    /**
     * Replaced by each getExpert response; every header text and the tab fragments are built from
     * it.
     */
    private ExpertViewModel mModel;

    private ViewPager mViewPager;
    private TitleHeader header;
    private SlidingTabFragmentPagerAdapter mViewPagerAdapter;
    /**
     * Backing list handed to the pager adapter. initFragments clears and refills it, and
     * callBackEditDone searches it by title.
     */
    private ArrayList<TabFragmentInfo> tabFragmentInfo = new ArrayList<>();
    private BaseFragment mainFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values come from the data pool the launching screen filled; either can be null when the
        // caller put nothing.
        mModel = (ExpertViewModel) get(VIEW_MODEL);
        IS_ONLY_SEE = (Boolean) get(ONLY_SEE);

        // A passed-in model replaces the global expert with a fresh LoginExpert holding only that
        // user id, so requestExper and requestDemandUnread query the viewed expert.
        if (mModel != null) {
            Const.setEXPERT(new LoginExpert());
            Const.getEXPERT().setExpertId(mModel.getUserId());
        }
        // Defaults a missing flag to false so the unboxing in the following if statements cannot
        // meet a null.
        if (IS_ONLY_SEE == null) {
            IS_ONLY_SEE = false;
        }
        mParentView = (DrawerLayout) inflater.inflate(R.layout.fragment_exp_seting_layout, null);
        initDrawerView();
        header = (TitleHeader) mParentView.findViewById(R.id.header_exp_main);
        // View-only needs a model as well. The header type depends on the viewer's role, and the
        // drawer is locked closed. mBtEdit is assigned only in the else branch, and onPageSelected
        // touches it only when the page is not view-only.
        if (IS_ONLY_SEE && mModel != null) {
            if (Const.isMer()) {
                header.setType(1);
            } else if (Const.isCarOwner()) {
                header.setType(4).setRightChecked(false);
            }
            mParentView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            requestExper();
        } else {
            header.setTitle(getString(R.string.exiu));
            mBtEdit = header.getRightTextView();
            setShareBt();
            requestExper();
        }
        // The static flag in Const makes this dialog appear once per process, however many
        // instances are created.
        if (!Const.hasShowExiuPaperDailog) {
            //首页的时候显示对话框
            ExiuPaperUtil.ShowExiuPaperDailog();
            Const.hasShowExiuPaperDailog = true;
        }

        initDemand(mParentView);
        return mParentView;
    }

    @Override
    public void clickRight() {
        if (Const.isMer()) {
            RepickDialog dialog = new RepickDialog(BaseMainActivity.getActivity());
            dialog.show("确认解除与该专家的关系吗?", new RepickDialog.RepickDialogListener() {
                @Override
                public void confirm() {
                    QuitExpertRequest request = new QuitExpertRequest();
                    request.setStoreId(mModel.getJoinedStoreId());
                    request.setUserId(mModel.getUserId());
                    ExiuNetWorkFactory.getInstance().expertQuit(request, new ExiuCallBack<Void>() {

                        @Override
                        public void onSuccess(Void result) {
                            ToastUtil.showShort("操作成功！");
                            popStack();

                            Intent intent = new Intent("MER_MY_EXPERT");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        }
                    });
                }
            });
        } else {
            // setEditBt writes exactly this string and setShareBt writes an empty one, so the
            // label alone picks the branch. EDIT_MODE 3 plus callBackEditDone lets the editor
            // report back.
            if (mBtEdit.getText().equals(getString(com.ixradex.cardragonking.R.string.edit))) {
                put(DataExpertDetailFragment.VIEW_MODEL, mModel);
                put(DataExpertDetailFragment.EDIT_MODE, 3);
                put(DataExpertDetailFragment.CALLBACK_EDIT_EXPERT, callBackEditDone);
                launch(true, DataExpertDetailFragment.class);
            } else {
                ShareManager.doShare(EnumShareType.ExpertIndex);
            }
        }
    }

    @Override
    public void clickRightCheckBox() {
        if (header.isRightChecked()) {
            //add
            final List<Integer> list = new ArrayList<>();
            list.add(mModel.getUserId());
            final FavoriteExpertRequest model = new FavoriteExpertRequest();
            model.setUserId(Const.getUSER().getUserId());
            model.setExpertIds(list);
            ExiuNetWorkFactory.getInstance().favoriteAddFavoriteExpert(model, new ExiuCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.showShort("收藏成功");
                }
            });
        } else {
            final List<Integer> list = new ArrayList<>();
            list.add(mModel.getUserId());
            final FavoriteExpertRequest model = new FavoriteExpertRequest();
            model.setUserId(Const.getUSER().getUserId());
            model.setExpertIds(list);
            ExiuNetWorkFactory.getInstance().favoriteDeleteFavoriteExpert(model, new ExiuCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.showShort("取消收藏");
                }
            });
        }
    }


    /**
     * Passed to the detail editor by clickRight. When refresh is true, it fetches the expert again
     * by the global id and redraws the header with setContentView(false), so the pager is not
     * rebuilt. It then finds the detail tab by title and calls refreshView on it. Matching by
     * title works whatever position the tab has for the current role.
     */
    BaseFragment.IProcessDone callBackEditDone = new BaseFragment.IProcessDone() {
        @Override
        public void done(boolean refresh, Object tag) {
            if (refresh) {
                ExiuNetWorkFactory.getInstance().getExpert(Const.getEXPERT().getExpertId(), new ExiuCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        mModel = (ExpertViewModel) result;
                        setContentView(false);
                        if (tabFragmentInfo != null) {
                            for (int i = 0; i < tabFragmentInfo.size(); i++) {
                                String title = tabFragmentInfo.get(i).getTabFragmentTitles();
                                if (TITLE_DETAIL.equals(title)) {
                                    DataExpertDetailFragment temp = (DataExpertDetailFragment) tabFragmentInfo.get(i).getTabFragment();
                                    temp.refreshView(mModel);
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * In view-only mode the demand entry is hidden and nothing is requested. Otherwise the entry
     * is shown and its badge starts hidden until the unread count arrives.
     */
    private void initDemand(View view) {
        final RelativeLayout demandHome = (RelativeLayout) view.findViewById(R.id.demand_home);
        if (IS_ONLY_SEE) {
            demandHome.setVisibility(View.GONE);
        } else {
            demandHome.setVisibility(View.VISIBLE);
            demandHome.setOnClickListener(onClickListener);
            demandTip = (TextView) view.findViewById(R.id.demand_home_tv_tip);
            demandTip.setVisibility(View.GONE);

            requestDemandUnread();
            requestPoster();
        }
    }

    /**
     * Uses the global expert id, which onCreateView may have replaced with the viewed expert's id.
     */
    private void requestDemandUnread() {
        ExiuNetWorkFactory.getInstance().requirePublishGetUnReadCount(Const.getEXPERT().getExpertId(), new ExiuCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The badge appears only for a count of one or more; zero leaves it hidden as
                // initDemand set it, e.g. 3 shows "3".
                if (result >= 1) {
                    demandTip.setVisibility(View.VISIBLE);
                    demandTip.setText(result + "");
                }
            }
        });
    }

    /**
     * The role list is stored as JSON under DEMAND_POSTER. An empty or null result writes nothing,
     * so any earlier stored value stays.
     */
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

    /**
     * Must run after mParentView is inflated. It finds the drawer panel and registers the shared
     * click listener on each menu row and on the three summary rows.
     */
    private void initDrawerView() {
        mDrawerView = (LinearLayout) mParentView.findViewById(R.id.drawer_leftLine);
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) mDrawerView.getLayoutParams();
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Stretches the drawer to the full display width taken from the window manager, so an open
        // drawer covers the whole screen.
        lp.width = manager.getDefaultDisplay().getWidth();
        mDrawerView.setLayoutParams(lp);
        mDrawerView.findViewById(R.id.rel_homePage).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_link).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_changePassword).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_switchAccount).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_feedback).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_systemUpgrade).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_aboutUs).setOnClickListener(onClickListener);
        mDrawerView.findViewById(R.id.rel_logOut).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.fragment_user_fans_layout).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.fragment_user_income_layout).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.fragment_user_prompt_layout).setOnClickListener(onClickListener);
        ((TextView) mParentView.findViewById(R.id.fragment_user_fans_tv)).setText("好友数 " + Const
                .getUSER().getDownlineCount());
        ((TextView) mParentView.findViewById(R.id.fragment_user_income_tv)).setText("收益 " + Const
                .getUSER().getIncome() + "元");
    }

    /**
     * One listener serves every clickable row, dispatching on view id. Branches that open a screen
     * only set clazz, and the single launch(true, clazz) at the end runs when one was chosen.
     * Branches that act directly leave clazz null.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Class clazz = null;
            int id = v.getId();
            if (id == R.id.demand_home) {
                // The demand screen is launched directly with false as the first launch argument,
                // unlike the true used for the drawer screens.
                launch(false, DemandHomeFragment.class);
            } else if (id == R.id.rel_homePage) {
                // The home row only closes the drawer, and only if it is open.
                if (mParentView.isDrawerOpen(mDrawerView)) {
                    mParentView.closeDrawer(mDrawerView);
                }
            } else if (id == R.id.rel_link) {
                // The link row and the prompt row both open QrCodeBindFragment, one with a title
                // string and the other with a null title, so a title left from an earlier launch
                // is overwritten.
                put("title", getString(R.string.top_exclusive_link));
                clazz = QrCodeBindFragment.class;
            } else if (id == R.id.rel_changePassword) {
                clazz = ModifyPasswordFragment.class;
            } else if (id == R.id.rel_logOut) {
                // Reports process end through UmengHelper before System.exit, because nothing runs
                // after exit.
                UmengHelper.onKillProcess(DevConfig.MODE);
                System.exit(0);
            } else if (id == R.id.rel_switchAccount) {
                // The data pool is cleared before switching users, so values put for this account
                // are not read by the next one.
                clearDataPool();
                UserHelper.getInstance().switchUser();
            } else if (id == R.id.rel_systemUpgrade) {// 系统升级
                requestUpdate();
            } else if (id == R.id.rel_aboutUs) {
                clazz = AboutFragment.class;
            } else if (id == R.id.fragment_user_fans_layout) {
                // 我的下线
            } else if (id == R.id.fragment_user_income_layout) {
                // 我的明细
            } else if (id == R.id.fragment_user_prompt_layout) {
                //  我的提示--新用户
                put("title", null);
                clazz = QrCodeBindFragment.class;
            } else if (id == R.id.rel_feedback) {
                clazz = FeedbackFragment.class;
            }

            if (clazz != null) {
                launch(true, clazz);
            }
        }
    };

    /**
     * Fills the profile header from mModel. With true it also builds the pager; callBackEditDone
     * passes false so the existing tabs stay. For example, real name A and grade B show as "A|B".
     */
    private void setContentView(boolean setViewPager) {
        ImageView headerOne = (ImageView) mParentView.findViewById(R.id.img_exp_header);
        ImageView headerTwo = (ImageView) mParentView.findViewById(R.id.img_exp_main);
        downloadHeader(headerOne, headerTwo);
        TextView userName = (TextView) mParentView.findViewById(R.id.text_exp_use_name);
        TextView nameAndTechGrade = (TextView) mParentView.findViewById(R.id.text_exp_user);
        TextView telephone = (TextView) mParentView.findViewById(R.id.text_exp_telephone);
        RatingBar rating_exp_highPraise = (RatingBar) mParentView.findViewById(R.id.rating_exp_highPraise);
        TextView workYears = (TextView) mParentView.findViewById(R.id.text_exp_workYears);
        nameAndTechGrade.setText(mModel.getRealName() + "|" + mModel.getSltTechGrade());
        rating_exp_highPraise.setRating(mModel.getScoreLevel());
        userName.setText(mModel.getUserName() + "(" + mModel.getFirstLogin() + "加入)");
        telephone.setText(mModel.getContactPhone());
        Integer temp = mModel.getWorkYears();
        // A missing work-years value is shown as 0, giving "0年".
        if (temp == null) {
            temp = 0;
        }
        workYears.setText(temp + "年");
        if (Const.isCarOwner()) {
            // For car owners, the favorite checkbox is synced with the server's hasFavorite flag,
            // which clickRightCheckBox then toggles.
            header.setRightChecked(mModel.getHasFavorite());
        }
        if (setViewPager) {
            initViewPager();
        }
    }

    /**
     * Fetches the expert by the global expert id set in onCreateView or by the login. Both header
     * setup and pager creation depend on this response.
     */
    private void requestExper() {
        ExiuNetWorkFactory.getInstance().getExpert(Const.getEXPERT().getExpertId(), new ExiuCallBack() {
            @Override
            public void onSuccess(Object result) {
                mModel = (ExpertViewModel) result;
                // new Handler() binds to the looper of the thread running this callback. The full
                // view setup, including the pager, runs 160 ms after the response arrives, if the
                // fragment is still attached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            setContentView(true);
                        }
                    }
                }, 160);
                // Unlike the view setup, location upload runs at once on the response, not after
                // the delay.
                uploadLbs();
            }

            // Runs only in the expert app. A cached Baidu location is used directly; otherwise a
            // single locate request is started, and its result is passed on when it arrives.
            private void uploadLbs() {
                if (Const.getAPP() == TerminalSource.Android_Expert) {
                    BDLocation bdLocation = LBSInfo.getInstance().getBdLocation();
                    if (bdLocation == null) {
                        LBSHelper.getInstance().startOnceLocate(new LBSHelper.LBSCallBack() {
                            @Override
                            public void onStartLocate() {

                            }

                            @Override
                            public void onReceive(BDLocation result) {
                                doUploadLbs(result);
                            }
                        });
                    } else {
                        doUploadLbs(bdLocation);
                    }
                }
            }

            private void doUploadLbs(BDLocation bdLocation) {
            }
        });
    }


    /**
     * 下载头像
     *
     * @param header1
     * @param header2
     */
    private void downloadHeader(ImageView header1, ImageView header2) {
        // Both image views get the first URL from the personal photo storages, so header and main
        // avatar always match.
        ImageViewHelper.displayImage(header1, ImageViewHelper.getFirstUrlFromPicStorages(mModel.getPersonalPhoto()), null);
        ImageViewHelper.displayImage(header2, ImageViewHelper.getFirstUrlFromPicStorages(mModel.getPersonalPhoto()), null);
    }

    /**
     * Order matters: initFragments fills tabFragmentInfo before the adapter is built from it, and
     * the strip is bound only after the pager has its adapter.
     */
    private void initViewPager() {
        initFragments();
        mViewPager = (ViewPager) mParentView.findViewById(R.id.exp_main_viewpager);
        PagerSlidingTabStrip psts = (PagerSlidingTabStrip) mParentView.findViewById(R.id.exp_main_indicator);
        // Child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        mViewPagerAdapter = new SlidingTabFragmentPagerAdapter(getChildFragmentManager(), tabFragmentInfo);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        psts.setViewPager(mViewPager);
        // On your own page, selecting the detail tab shows the edit button and any other tab shows
        // share, so the label clickRight checks follows the tab. The view-only page leaves the
        // button alone.
        psts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (!IS_ONLY_SEE) {
                    if (tabFragmentInfo != null && tabFragmentInfo.size() != 0) {
                        // position indexes tabFragmentInfo directly, which holds because the
                        // adapter was built from that same list.
                        String title = tabFragmentInfo.get(position).getTabFragmentTitles();
                        if (TITLE_DETAIL.equals(title)) {
                            setEditBt();
                        } else {
                            setShareBt();
                        }
                    } else
                        mBtEdit.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Clears the label so the text check in clickRight falls to the share branch. The icon needs
     * explicit bounds because setCompoundDrawables draws with the bounds already set on the
     * drawable.
     */
    private void setShareBt() {
        mBtEdit.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.arc_ic_share);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtEdit.setCompoundDrawables(drawable, null, null, null);
        // Color 0 is fully transparent, removing the edit background that setEditBt applied.
        mBtEdit.setBackgroundColor(0);
        mBtEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the exact edit string that clickRight compares against, and removes the share icon.
     */
    private void setEditBt() {
        mBtEdit.setBackgroundResource(R.drawable.header_right_text_bg);
        mBtEdit.setText(getString(com.ixradex.cardragonking.R.string.edit));
        mBtEdit.setCompoundDrawables(null, null, null, null);
        mBtEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the tab list from scratch. Clearing first keeps a second call from adding duplicate
     * tabs.
     */
    private void initFragments() {
        if (tabFragmentInfo != null) {
            tabFragmentInfo.clear();
        }
        BaseFragment fragmentOne = new DataExpertDetailFragment();
        // Puts the model into the shared data pool with EDIT_MODE 5 and no callback, unlike the 3
        // and callBackEditDone that clickRight puts before opening the editor.
        put(DataExpertDetailFragment.VIEW_MODEL, mModel);
        put(DataExpertDetailFragment.EDIT_MODE, 5);
        put(DataExpertDetailFragment.CALLBACK_EDIT_EXPERT, null);
        ExpAlbumFragment fragmentTwo = new ExpAlbumFragment(this);
        // Review state and user id are passed to the comment tab when it is constructed, so the
        // values are those of mModel at build time.
        ExpCommentInfoFragment fragmentThree = new ExpCommentInfoFragment(this, mModel.isReviewed(), mModel.getUserId());

        // The messaging tab exists only on your own page and is inserted at index 0, so it comes
        // first.
        if (!IS_ONLY_SEE) {
            ConversationListFragment fragmentFour = new ConversationListFragment();
            // The conversation list URI is built from the app's package name and carries the Rong
            // conversation type settings as query parameters.
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                    .build();
            fragmentFour.setUri(uri);
            tabFragmentInfo.add(0, new TabFragmentInfo(TITLE_MESSAGE, fragmentFour));
        }
        // Tab order depends on role. For example, a car owner viewing an expert gets detail,
        // album, comment. An expert on its own page gets message, album, comment, detail.
        if (Const.isMer() || Const.isCarOwner()) {
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_DETAIL, fragmentOne));
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_ALBUM, fragmentTwo));
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_COMMENT, fragmentThree));
        } else {
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_ALBUM, fragmentTwo));
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_COMMENT, fragmentThree));
            tabFragmentInfo.add(new TabFragmentInfo(TITLE_DETAIL, fragmentOne));

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Const.isExp()) {
            IMClient.getInstance().disconnect();
        }
    }

    /**
     * Sends the installed version code. A null result or one marked latest shows the up-to-date
     * toast; anything else opens the update dialog.
     */
    private void requestUpdate() {
        GetLastedSoftRequest request = new GetLastedSoftRequest();
        int verCode = AppUtil.getAppVersionCode(getActivity());
        request.setVersionNum(verCode);
        ExiuNetWorkFactory.getInstance().getLastedSoft(request, new ExiuCallBack() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    ToastUtil.showShort(BaseMainActivity.getActivity().getString(R.string.is_version_newest));
                } else {
                    SoftUpgradeViewModel model = (SoftUpgradeViewModel) result;
                    if (model.getIsLatest()) {
                        ToastUtil.showShort(BaseMainActivity.getActivity().getString(R.string.is_version_newest));
                    } else {
                        showUpdateDialog(model);
                    }
                }
            }
        });
    }

    /**
     * Theme depends on the SDK level check. The dialog is built and shown only when the upgrade
     * content list is non-null; otherwise nothing appears.
     */
    private void showUpdateDialog(final SoftUpgradeViewModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity(), SdkUtil.more(14) ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_HOLO_LIGHT);
        View view = View.inflate(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.layout.dialog_owner_update, null);
        TextView content = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.update_content);
        List<String> contentList = model.getSoftUpgradeContents();
        if (contentList != null) {
            StringBuilder sb = new StringBuilder();
            // Each content line is followed by a newline, so two entries display as two lines with
            // a trailing break.
            for (int i = 0; i < contentList.size(); i++) {
                sb.append(contentList.get(i)).append("\n");
            }
            content.setText(sb);
            Button cancel_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.cancel_btn);
            Button confirm_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.confirm_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses the dialog first, then starts the download with the same
                    // model.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    AppDownload.getInstance().doDownloadApp(BaseMainActivity.getActivity(), model);
                }
            });
            builder.setView(view);
            // Assigned before any button can be pressed, so the listeners above always find the
            // dialog they dismiss.
            dialog = builder.show();
            // A forced update cannot be dismissed by back, by an outside touch or by cancel, which
            // is hidden, so only confirm leaves the dialog.
            if (model.getIsForceUpdate()) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                cancel_btn.setVisibility(View.GONE);
            }
        }
    }


}
