/*
 * Shows the signed-in user's guild page inside a parent MainGroupFragment, or a join/create panel
 * when the session has no usable guild. initView picks one of the two layouts from the chat
 * manager's token status. initData and initSimpleData then copy values from the shared
 * AppInfoManager guild info into the bound views. Server pushes arrive through an EventObserver
 * that is registered in onViewCreated and removed in onDestroyView; it switches between the
 * layouts, refreshes fields or closes the progress dialog. Clicks either push a child fragment
 * onto the parent or send a guild operation message after a confirmation dialog.
 */
package commune.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.GuildConstant;
import commune.YanZhengDialog;
import commune.bean.GuildInfo;
import commune.bean.GuildLevelConfigItem;
import commune.bean.GuildLoginItem;
import commune.bean.GuildNoticeEditResultItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMChatManager;
import commune.core.message.EMMessageController;
import commune.widget.SDKDialogHelper;

/**
 * Views are bound only for the layout initView chooses, so fields for the other layout stay null
 * until an event builds it. Code that can run in either layout checks for null first, as
 * initSimpleData does with mTvLevel.
 */
public class MainGroupMyGroupFragment extends BaseDetailFragment {

    private ImageView mIvIcon;
    private TextView mTvLevel;
    private TextView mTvGroupName;
    private TextView mTvId;
    private TextView mTvGuildFund;
    private TextView mTvManagerName;
    private TextView mTvNum;
    private TextView mTvCreateTime;
    private TextView mTvUserName;
    private Button mBtnOperator;
    private EditText mEditGuildDesc;
    private ProgressBar mProgressBar;
    private TextView mTvOperator;
    private Button mBtnJoin;
    private Button mBtnCreate;
    private View noGuildView;
    /**
     * Rebuilt each time the description edit is confirmed, and dismissed in onDestroy.
     */
    private MaterialDialog materialDialog;
    /**
     * Cached by initData and by the banned-exit callback; the click handlers read it.
     */
    private GuildInfo guildInfo;
    /**
     * subTitle and operatorType are written on every operator click and read later by the reused
     * notification dialog's confirm callback.
     */
    private String subTitle;
    private int operatorType;
    /**
     * Parsed from the app user ID in initData, but overwritten from the login item in the
     * banned-exit path.
     */
    private int userId;
    private TextView mTvVerify;
    private View mRlVerify;
    /**
     * Built lazily once and reused; dismissed in onDestroy.
     */
    private Dialog notificationDialog;
    private Dialog bannedExitDialog;
    /**
     * Kept so the observer can later bind whichever layout an event asks for.
     */
    private View rootView;

    public static MainGroupMyGroupFragment newInstance() {
        Bundle args = new Bundle();
        MainGroupMyGroupFragment fragment = new MainGroupMyGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_group;
    }

    @Override
    public void initView(View view) {
        rootView = view;
        super.initView(view);
        setSwipeBackEnable(false);
        // Only the login-success status builds the guild page. Every other status, banned
        // included, inflates the stub panel.
        if (EMChatManager.getInstance().checkToken() == EMChatManager.STATUS_LOGIN_SUCCESS) {
            initGuildView(view);
        } else {
            initNoGuildView(view);
        }
    }

    private void initNoGuildView(View view) {
        // A ViewStub can be inflated only once, because it removes itself from its parent. This is
        // why the observer calls this method only while noGuildView is still null.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub);
        View inflatedView = viewStub.inflate();
        noGuildView = inflatedView.findViewById(R.id.ll_join_guild);
        mBtnJoin = (Button) inflatedView.findViewById(R.id.btn_join);
        mBtnJoin.setOnClickListener(onClickListener);
        mBtnCreate = (Button) inflatedView.findViewById(R.id.btn_create);
        mBtnCreate.setOnClickListener(onClickListener);
        // Runs after both buttons are bound, because it writes their text, state and visibility.
        setGuildStatus();
    }

    // Adjusts the join/create buttons; token status 4 means the guild is banned
    private void setGuildStatus() {
        if (EMChatManager.getInstance().checkToken() == EMChatManager.STATUS_GUILD_BANNED) {
            mBtnJoin.setText("公社被禁");
            mBtnJoin.setEnabled(false);
            mBtnCreate.setText("退出公社");
            // With guildIdentity 1000 the exit button is hidden, which leaves only the disabled
            // join button on screen.
            if (AppInfoManager.getInstance().getGuildLoginItem().guildIdentity == 1000) {
                mBtnCreate.setVisibility(View.GONE);
            }
        } else {
            mBtnJoin.setText("查找公社");
            mBtnJoin.setEnabled(true);
            mBtnCreate.setText("创建公社");
            // Restores the create button, because the same buttons are reused when a no-guild
            // event shows the panel again after a banned state hid it.
            if (mBtnCreate.getVisibility() != View.VISIBLE) {
                mBtnCreate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the guild page and routes every clickable view to the shared onClickListener. It runs
     * again on the join event, which looks up the same views again.
     */
    private void initGuildView(View view) {
        View taskRoom = view.findViewById(R.id.tv_task);
        View groupFund = view.findViewById(R.id.tv_group_fund);
        View groupRank = view.findViewById(R.id.tv_group_rank);
        View guildMember = view.findViewById(R.id.tv_guild_member);
        view.findViewById(R.id.tv_guild_info).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_recruitment_order).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_sign_in).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_contribution).setOnClickListener(onClickListener);
        guildMember.setOnClickListener(onClickListener);
        taskRoom.setOnClickListener(onClickListener);
        groupFund.setOnClickListener(onClickListener);
        groupRank.setOnClickListener(onClickListener);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        mTvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
        mTvId = (TextView) view.findViewById(R.id.tv_id);
        mTvGuildFund = (TextView) view.findViewById(R.id.tv_guild_fund);
        mTvManagerName = (TextView) view.findViewById(R.id.tv_manager_name);
        mTvNum = (TextView) view.findViewById(R.id.tv_num);
        mTvCreateTime = (TextView) view.findViewById(R.id.tv_create_name);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mBtnOperator = (Button) view.findViewById(R.id.btn_operator);
        mBtnOperator.setOnClickListener(onClickListener);
        mEditGuildDesc = (EditText) view.findViewById(R.id.edt_guild_desc);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvOperator = (TextView) view.findViewById(R.id.tv_operator);
        mTvOperator.setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_guild_member).setOnClickListener(onClickListener);
        mRlVerify = view.findViewById(R.id.rl_verify);
        mRlVerify.setOnClickListener(onClickListener);
        mTvVerify = (TextView) view.findViewById(R.id.tv_verify);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each registration here is removed in onDestroyView. The code 804 is used as a raw number
        // in both places.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP_MEMBER_COUNT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_JOIN_MY_GUILD, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_NO_GUILD, observer);
        EventSubject.getInstance().registerObserver(804, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            switch (eventType) {
                case MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP:
                    // Full refresh of every guild field.
                    initData();
                    break;
                case MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP_MEMBER_COUNT:
                    // Refreshes only the level, fund and member count labels.
                    initSimpleData();
                    break;
                case MessageDefine.CMD_COMMUNE_REFRESH_JOIN_MY_GUILD:
                    // Hides the stub panel if it was ever inflated, then binds and fills the guild
                    // page from rootView.
                    if (noGuildView != null) {
                        noGuildView.setVisibility(View.GONE);
                    }
                    initGuildView(rootView);
                    initData();
                    break;
                case MessageDefine.CMD_COMMUNE_REFRESH_NO_GUILD:
                    // The first time, the stub is inflated. Later events only show the existing
                    // panel again and re-apply the banned or normal button state.
                    if (noGuildView == null) {
                        initNoGuildView(rootView);
                    } else {
                        noGuildView.setVisibility(View.VISIBLE);
                        setGuildStatus();
                    }
                    // Closes a progress dialog left open by the dissolve or exit flow.
                    hideProgressDialog();
                    break;
                case 804:
                    hideProgressDialog();
                    // Stores the returned content as the cached introduction, so the next save
                    // comparison in setEditTextEditable is made against it.
                    GuildNoticeEditResultItem resultItem = new GuildNoticeEditResultItem(message);
                    AppInfoManager.getInstance().getGuildInfo().setGuildIntroduce(resultItem.content);
                    ToastUtils.showShortToast("修改公社简介正在审核中");
                    break;
                case MessageDefine.CMD_COMMUNE_ERROR:
                    hideProgressDialog();
                    // Any guild error closes the progress dialog and shows the parsed error
                    // message as a toast.
                    LoginFail loginFail = new LoginFail(message);
                    ToastUtils.showShortToast(loginFail.getErorMessage());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With value true the field becomes editable and the label switches to save. With value false
     * it opens a confirmation dialog instead of locking the field at once. The tv_operator click
     * passes !isEnabled(), so clicks alternate: a disabled field becomes editable, and the next
     * click asks for confirmation.
     */
    private void setEditTextEditable(final EditText editText, boolean value) {
        if (value) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setEnabled(true);
            mTvOperator.setText("保存");
        } else {
            materialDialog = new MaterialDialog.Builder(_mActivity)
                    .content("是否更改公会介绍？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.NEGATIVE) {
                                materialDialog.dismiss();
                                editText.setFocusableInTouchMode(false);
                                editText.clearFocus();
                                editText.setEnabled(false);
                                mTvOperator.setText("编辑");
                            } else {
                                // The trimmed text is compared with the cached introduction. Only
                                // a difference sends request type 9 and opens a progress dialog,
                                // which the 804 or error event closes.
                                String content = editText.getText().toString().trim();
                                if (!TextUtils.equals(content, AppInfoManager.getInstance().getGuildInfo().getGuildIntroduce())) {
                                    int userId = Integer.parseInt(AppContext.getInstance().getUserID());
                                    int guildId = AppInfoManager.getInstance().getGuildLoginItem().guildId;
                                    EMMessageController.sendEditGuildNoticeMessage(9, userId, guildId, content, TDevice.getIMEI());
                                    showProgressDialog("正在提交数据", false);
                                } else {
                                    materialDialog.dismiss();
                                }
                                // Both confirm paths lock the field and restore the edit label,
                                // whether or not a request was sent.
                                editText.setFocusableInTouchMode(false);
                                editText.clearFocus();
                                editText.setEnabled(false);
                                mTvOperator.setText("编辑");
                            }
                        }
                    }).show();
        }
    }

    private void setYanZhengType(String type) {
        // Null or empty input leaves the current label, so an unknown allowJoin code changes
        // nothing.
        if (!TextUtils.isEmpty(type) && mTvVerify != null) {
            mTvVerify.setText(type);
        }
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    @Override
    public void initData() {
        // Re-read from AppInfoManager on each call, so the field also gives the click handlers the
        // latest data.
        guildInfo = AppInfoManager.getInstance().getGuildInfo();
        GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
        if (guildInfo != null) {
            if (mIvIcon != null) {
                // GUILD_ICONS is indexed directly by getGuildIcon(), so that value must lie within
                // the array's bounds.
                mIvIcon.setImageResource(GuildConstant.GUILD_ICONS[guildInfo.getGuildIcon()]);
            }
            mTvLevel.setText("LV" + guildInfo.getGuildGrade());
            mTvGroupName.setText(guildInfo.getGuildName());
            mTvId.setText("ID" + guildInfo.getGuildId());
            mTvGuildFund.setText(String.valueOf(guildInfo.getGuildAccumulationFund()));
            GuildLevelConfigItem guildLevelConfig = AppInfoManager.getInstance().getGuildLevelConfig();
            // Without a level config the progress bar keeps its previous max and progress.
            if (guildLevelConfig != null) {
                mProgressBar.setMax(guildLevelConfig.guildActiveDegree);
                mProgressBar.setProgress(guildInfo.getGuildActivityDegree());
            }
            mTvManagerName.setText(guildInfo.guildManager);
            mTvNum.setText("共" + guildInfo.getGuildMemberCount() + "人");
            mTvCreateTime.setText("创建于" + guildInfo.getCreateTime());
            mEditGuildDesc.setText(guildInfo.getGuildIntroduce());
            // guildLoginItem is dereferenced without a check, so it must be non-null whenever
            // guildInfo is.
            mTvUserName.setText(guildLoginItem.nickName);
            // Integer.parseInt throws NumberFormatException if the stored user ID is not numeric.
            userId = Integer.parseInt(AppContext.getInstance().getUserID());
            // The click handler repeats this same president comparison to choose operation 4
            // (dissolve) or 3 (exit).
            mBtnOperator.setText(userId == guildInfo.getPresidentId() ? "解散公社" : "退出公社");
            // Identity 1000 shows both the join-verification row and the description edit label;
            // any other identity hides them.
            mRlVerify.setVisibility(guildLoginItem.guildIdentity == 1000 ? View.VISIBLE : View.GONE);
            if (guildLoginItem.guildIdentity == 1000) {
                mTvOperator.setVisibility(View.VISIBLE);
            } else {
                mTvOperator.setVisibility(View.GONE);
            }
            // Example: allowJoin 1 gives the second label. allowJoin 5 gives null, and the label
            // stays as it was.
            setYanZhengType(getVerifyStr(guildInfo.getAllowJoin()));
        }
    }

    /**
     * Maps the join-permission codes 0, 1 and 2 to labels and returns null for any other code.
     */
    public String getVerifyStr(int type) {
        String string = null;
        switch (type) {
            case 0:
                string = "需社长验证";
                break;
            case 1:
                string = "允许任何人";
                break;
            case 2:
                string = "拒绝任何人";
                break;
        }
        return string;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Full data loads only on login success; the stub panel has no fields to fill.
        if (EMChatManager.getInstance().checkToken() == EMChatManager.STATUS_LOGIN_SUCCESS) {
            initData();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hiding the page also closes any open progress dialog, so it cannot stay over another
        // screen.
        hideProgressDialog();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (EMChatManager.getInstance().checkToken() == EMChatManager.STATUS_LOGIN_SUCCESS) {
            // On each return to view, only the counters are refreshed, which is cheaper than
            // initData.
            initSimpleData();
        }
    }

    private void initSimpleData() {
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        // The mTvLevel check skips the refresh when only the stub panel was bound.
        if (guildInfo != null && mTvLevel != null) {
            mTvLevel.setText("LV" + guildInfo.getGuildGrade());
            mTvGuildFund.setText(String.valueOf(guildInfo.getGuildAccumulationFund()));
            mTvNum.setText("共" + guildInfo.getGuildMemberCount() + "人");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same six registrations made in onViewCreated, so no event reaches views that
        // are being destroyed.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_MY_GROUP_MEMBER_COUNT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_JOIN_MY_GUILD, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_NO_GUILD, observer);
        EventSubject.getInstance().removeObserver(804, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    /**
     * Shared by both layouts. The navigation branches cast the parent to MainGroupFragment, so
     * this fragment must be hosted there or the cast throws.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_task) {
                ((MainGroupFragment) getParentFragment()).start(GroupTaskFragment.newInstance());
            } else if (viewId == R.id.tv_group_fund) {
                ((MainGroupFragment) getParentFragment()).start(GroupFundFragment.newInstance());
            } else if (viewId == R.id.tv_group_rank) {
                ((MainGroupFragment) getParentFragment()).start(GroupRankFragment.newInstance(true));
            } else if (viewId == R.id.tv_guild_member || viewId == R.id.rl_guild_member) {
                ((MainGroupFragment) getParentFragment()).start(GuildMemberFragment.newInstance());
            } else if (viewId == R.id.btn_operator) {
                String title;
                String content;
                // Fields are used here rather than locals because the dialog is created only once,
                // and its confirm callback reads operatorType and subTitle when the user confirms.
                if (userId == guildInfo.getPresidentId()) {
                    title = "您是否要解散公社？";
                    content = "解散公社将清空所有公社记录";
                    operatorType = 4;
                    subTitle = "解散公社";
                } else {
                    title = "您是否要退出公社？";
                    content = "退出公社将清空所有公社记录";
                    operatorType = 3;
                    subTitle = "退出公社";
                }
                // Skips showing a dialog on a finishing activity.
                if (!_mActivity.isFinishing()) {
                    if (notificationDialog == null) {
                        // The title and content are fixed when the dialog is first built. Later
                        // clicks only show it again, while operatorType and subTitle are refreshed
                        // on each click.
                        notificationDialog = SDKDialogHelper.createNotificationDialog(_mActivity, title, content, new SDKDialogHelper.INotificationListener() {
                            @Override
                            public void onPositiveClick() {
                                notificationDialog.dismiss();
                                // The progress dialog is closed by the no-guild event, by the
                                // error event, or when the page is hidden.
                                showProgressDialog(subTitle, false);
                                EMMessageController.sendGuildOperatorMessage(operatorType, userId, guildInfo.getGuildId(), userId, TDevice.getIMEI());
                            }

                            @Override
                            public void onNegativeClick() {
                                notificationDialog.dismiss();
                            }
                        });
                    }
                    notificationDialog.show();
                }
            } else if (viewId == R.id.tv_guild_info) {
                ((MainGroupFragment) getParentFragment()).start(GuildMessageFragment.newInstance());
            } else if (viewId == R.id.rl_verify) {
                if (!_mActivity.isFinishing()) {
                    // A new dialog and listener are created on every click, so verifyCode starts
                    // again at -1 each time.
                    final YanZhengDialog dlg = new YanZhengDialog(_mActivity);
                    dlg.setCancelable(true);
                    dlg.setCanceledOnTouchOutside(true);
                    dlg.setTitle(null);
                    dlg.setOnYanZhengClickListener(new YanZhengDialog.OnYanZhengClickListener() {
                        // Options set code 17, 22 or 14 and send it once. Cancel leaves -1, and
                        // nothing is sent.
                        public int verifyCode = -1;
                        @Override
                        public void onYanZhengClick(int optionId) {
                            if (optionId == R.id.tv_anyone) {
                                // The label is updated locally before any server reply arrives.
                                setYanZhengType(dlg.getYanZhengText(R.id.tv_anyone));
                                verifyCode = 17;
                                dlg.dismiss();
                            } else if (optionId == R.id.tv_shezhang) {
                                setYanZhengType(dlg.getYanZhengText(R.id.tv_shezhang));
                                verifyCode = 22;
                                dlg.dismiss();
                            } else if (optionId == R.id.tv_answer) {
                                setYanZhengType(dlg.getYanZhengText(R.id.tv_answer));
                                verifyCode = 14;
                                dlg.dismiss();
                            } else if (optionId == R.id.tv_quxiao) {
                                dlg.dismiss();
                            }
                            if (verifyCode != -1) {
                                EMMessageController.sendGuildOperatorMessage(verifyCode, userId, guildInfo.getGuildId(), userId, TDevice.getIMEI());
                            }
                        }
                    });
                    dlg.show();
                }
            } else if (viewId == R.id.tv_operator) {
                setEditTextEditable(mEditGuildDesc, !mEditGuildDesc.isEnabled());
            } else if (viewId == R.id.tv_recruitment_order) {
                ((MainGroupFragment) getParentFragment()).start(RecruitmentOrderFragment.newInstance());
            } else if (viewId == R.id.tv_sign_in) {
                ((MainGroupFragment) getParentFragment()).start(GuildSignInFragment.newInstance());
            } else if (viewId == R.id.tv_contribution) {
                ((MainGroupFragment) getParentFragment()).start(GuildContributionFragment.newInstance());
            } else if (viewId == R.id.btn_join) {
                ((MainGroupFragment) getParentFragment()).start(SearchGruopFragment.newInstance());
            } else if (viewId == R.id.btn_create) {
                // In the banned state this button acts as exit, matching the label that
                // setGuildStatus gives it.
                if (EMChatManager.getInstance().checkToken() == EMChatManager.STATUS_GUILD_BANNED) {
                    if (bannedExitDialog == null) {
                        bannedExitDialog = SDKDialogHelper.createNotificationDialog(_mActivity, "您是否要退出公社？", "退出公社将清空所有公社记录", new SDKDialogHelper.INotificationListener() {
                            @Override
                            public void onPositiveClick() {
                                bannedExitDialog.dismiss();
                                // Guild info and userId are reloaded here because initData runs
                                // only on login success, so in the banned layout those fields may
                                // never have been set.
                                guildInfo = AppInfoManager.getInstance().getGuildInfo();
                                userId = AppInfoManager.getInstance().getGuildLoginItem().userId;
                                // Sends the same operation 3 as a normal exit, but without opening
                                // a progress dialog.
                                EMMessageController.sendGuildOperatorMessage(3, userId, guildInfo.getGuildId(), userId, TDevice.getIMEI());
                            }

                            @Override
                            public void onNegativeClick() {
                                bannedExitDialog.dismiss();
                            }
                        });
                    }
                    bannedExitDialog.show();
                } else {
                    ((MainGroupFragment) getParentFragment()).start(CreateGuildFragment.newInstance());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing, so none outlives the fragment.
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
        if (bannedExitDialog != null){
            bannedExitDialog.dismiss();
        }
    }
}
