/*
 * Shows one guild member's profile, which is passed in as a Parcelable argument, and shows action
 * rows depending on the viewer's rank compared with the member's. Ranks are compared as numbers:
 * 1000 is shown as president, 500 as vice president, and any other value as an ordinary member.
 * onCreate reads the member and registers one observer for the appoint or dismiss result and for
 * errors, and onDestroyView removes both registrations. Clicks can send guild operator messages
 * through EMMessageController, clear the conversation or open a chat. The appoint action shows a
 * progress dialog, and the observer hides it when a reply arrives and relabels the appoint row
 * from the returned identity.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.bean.GuildInfo;
import commune.bean.GuildLoginItem;
import commune.bean.GuildMemberInfo;
import commune.bean.GuildOperatorItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMChatManager;
import commune.core.message.EMMessageController;

public class MemberInfoFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes the member under and handleIntent reads it back from.
     */
    private static final String GUILD_MEMBER_INFO = "guild_member_info";

    private ImageView mIvUserFace;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvGroup;
    private TextView mTvPosition;
    private TextView mTvGuildContribution;
    private TextView mTvAppoint;
    private TextView mTvBeiZhu;
    private SwitchCompat mScTopChat;
    private Button mBtnSendMessage;
    /**
     * The member being shown, read from the arguments in onCreate. initData uses it throughout,
     * and each click action uses its userId.
     */
    private GuildMemberInfo memberInfo;
    private LinearLayout mLlInGroup, mLlOutGroup;

    private RelativeLayout mRlClearChat;
    private View appoint;
    private View remarks;
    private View topChat;
    private View clearChat;
    private RelativeLayout mRlTopBack;

    public static MemberInfoFragment newInstance(GuildMemberInfo info) {
        Bundle args = new Bundle();
        args.putParcelable(GUILD_MEMBER_INFO, info);
        MemberInfoFragment fragment = new MemberInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        // 注册消息监听
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_SETTING_PRESIDENT_OPERATOR_SUCCESS, observer);
        // Both commands go to the same observer, which tells them apart by the command value in
        // onChange.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    private void handleIntent() {
        // If there is no bundle, memberInfo is left null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            memberInfo = bundle.getParcelable(GUILD_MEMBER_INFO);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mIvUserFace = (ImageView) view.findViewById(R.id.iv_face);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvId = (TextView) view.findViewById(R.id.tv_id);
        mTvGroup = (TextView) view.findViewById(R.id.tv_group_name);
        mTvPosition = (TextView) view.findViewById(R.id.tv_group_position);
        mTvGuildContribution = (TextView) view.findViewById(R.id.tv_guild_contribution);
        mTvAppoint = (TextView) view.findViewById(R.id.tv_appoint);
        mTvBeiZhu = (TextView) view.findViewById(R.id.tv_beizhu);
        mScTopChat = (SwitchCompat) view.findViewById(R.id.sc_top_chat);
        mBtnSendMessage = (Button) view.findViewById(R.id.btn_send_message);
        mLlInGroup = (LinearLayout) view.findViewById(R.id.ll_in_group);
        mLlOutGroup = (LinearLayout) view.findViewById(R.id.ll_out_group);
        appoint = view.findViewById(R.id.ll_appoint);
        remarks = view.findViewById(R.id.ll_remarks);
        topChat = view.findViewById(R.id.rl_top_chat);
        clearChat = view.findViewById(R.id.rl_clear_chat);

    }

    @Override
    public void initData() {
        // The profile is filled and showContent is called only when guild info is present;
        // otherwise the views are left untouched.
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        if (guildInfo != null) {
            String guildName = guildInfo.getGuildName();
            mTvName.setText(memberInfo.nickName);
            mTvId.setText("ID:" + memberInfo.userId);
            mTvGroup.setText(guildName);
            // For example, an identity of 1000 gives the president label, 500 gives the vice
            // president label, and 0 or any other value gives the ordinary member label.
            mTvPosition.setText(memberInfo.guildIdentity == 1000 ? "公社社长" : memberInfo.guildIdentity == 500 ? "公会副社长" : "普通成员");
            mTvGuildContribution.setText(String.valueOf(memberInfo.guildContribution));
            mTvBeiZhu.setText(memberInfo.nickName); //默认备注为名字
            GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
            // The viewer's own rank, which the branches below compare against the shown member's
            // rank.
            int guildIdentity = guildLoginItem.guildIdentity;
            // When viewers open their own profile, no visibility or click listener is set here, so
            // none of these actions are enabled by this code.
            if (memberInfo.userId != guildLoginItem.userId) {
                if (guildIdentity == 1000) {   //社长，可移出成员并任命副社长
                    mLlOutGroup.setVisibility(View.VISIBLE);
                    mLlOutGroup.setOnClickListener(this);

                    remarks.setVisibility(View.VISIBLE);  //备注
                    topChat.setVisibility(View.VISIBLE);  //置顶聊天
                    clearChat.setVisibility(View.VISIBLE);//清空聊天
                    clearChat.setOnClickListener(this);

                    mBtnSendMessage.setVisibility(View.VISIBLE); //发起聊天
                    mBtnSendMessage.setOnClickListener(this);

                    appoint.setVisibility(View.VISIBLE);  //任命、解除
                    appoint.setOnClickListener(this);
                    // The label also serves as state: onClick compares it with the dismiss text to
                    // decide which operation to send.
                    if (memberInfo.guildIdentity == 500) {
                        mTvAppoint.setText("解除副社长");
                    } else {
                        mTvAppoint.setText("升级为副社长");
                    }

                } else if (guildIdentity == 500) { //副社长，只能移出普通成员
                    if (memberInfo.guildIdentity >= 500) { //不能移出社长和副社长
                        mLlOutGroup.setVisibility(View.GONE);
                    } else {
                        mLlOutGroup.setVisibility(View.VISIBLE);
                        mLlOutGroup.setOnClickListener(this);
                    }
                    remarks.setVisibility(View.VISIBLE);  //备注
                    topChat.setVisibility(View.VISIBLE);  //置顶聊天
                    clearChat.setVisibility(View.VISIBLE);//清空聊天
                    clearChat.setOnClickListener(this);

                    mBtnSendMessage.setVisibility(View.VISIBLE); //发起聊天
                    mBtnSendMessage.setOnClickListener(this);

                } else {//普通成员
                    if (memberInfo.guildIdentity >= 500) { //只对社长和副社长显示操作
                        remarks.setVisibility(View.VISIBLE);  //备注
                        topChat.setVisibility(View.VISIBLE);  //置顶聊天
                        clearChat.setVisibility(View.VISIBLE);//清空聊天
                        clearChat.setOnClickListener(this);

                        mBtnSendMessage.setVisibility(View.VISIBLE); //发起聊天
                        mBtnSendMessage.setOnClickListener(this);
                    }
                }
            }

            showContent();
        }
    }

    /**
     * Layout resources that BaseDetailFragment uses to build this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_member_info;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_detail_member_info;
    }

    @Override
    protected CharSequence setTitleText() {
        return "";
    }

    @Override
    public boolean isShowTitle() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only views that initData gave this listener can trigger these
        // branches.
        int id = v.getId();
        // Sends operation code 2 with the viewer's ID, the member's guild and user IDs, and the
        // device IMEI. The viewer's ID is parsed from a string, so a non-numeric value throws
        // NumberFormatException before anything is sent.
        if (id == R.id.ll_out_group) {
            // 剔除群组
            EMMessageController.sendGuildOperatorMessage(2, Integer.parseInt(AppContext.getInstance().getUserID()),
                    memberInfo.guildId, memberInfo.userId, TDevice.getIMEI());
            // Returns result 200 to the caller and closes straight after sending, without waiting
            // for a server reply.
            setFragmentResult(200, null);
            onBackEvent();
        } else if (id == R.id.rl_clear_chat) {   //清空聊天
            EMChatManager.getInstance().removeConversation(memberInfo.userId);
        } else if (id == R.id.btn_send_message) {
            // Opens a chat screen for this member, keyed by userId and titled with the nickname.
            start(ChatFragment.newInstance(memberInfo.userId, memberInfo.nickName));
        } else if (id == R.id.ll_appoint) {
            // The current label decides the request: the dismiss text sends code 6, and any other
            // text sends code 5. That includes both appoint labels, the one from initData and the
            // one from onMessageSuccess. Either way a progress dialog is shown, and the observer's
            // success or error path hides it.
            if (mTvAppoint.getText().equals("解除副社长")) {
                showProgressDialog("解除副会长", false);
                EMMessageController.sendGuildOperatorMessage(6, Integer.parseInt(AppContext.getInstance().getUserID()),
                        memberInfo.guildId, memberInfo.userId, TDevice.getIMEI());
            } else { //设置为副社长
                showProgressDialog("设置为副社长", false);
                EMMessageController.sendGuildOperatorMessage(5, Integer.parseInt(AppContext.getInstance().getUserID()),
                        memberInfo.guildId, memberInfo.userId, TDevice.getIMEI());
            }
        }
    }


    /**
     * A single instance kept in a field so that the same object is passed to registerObserver in
     * onCreate and to removeObserver in onDestroyView. Error payloads are parsed as LoginFail;
     * every other registered command goes to onMessageSuccess.
     */
    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int command, byte[] message) {
            if (command == MessageDefine.CMD_COMMUNE_ERROR) {     // 错误请求信息
                LoginFail loginFail = new LoginFail(message);
                onMessageError(loginFail);
            } else {
                onMessageSuccess(command, message);
            }
        }
    };


    /**
     * Only the appoint or dismiss success is handled; any other id falls through to default and is
     * ignored.
     */
    public void onMessageSuccess(int msgId, byte[] bodyBytes) {
        switch (msgId) {
            case MessageDefine.CMD_COMMUNE_SETTING_PRESIDENT_OPERATOR_SUCCESS: // 任命与解除副社长
                hideProgressDialog();
                GuildOperatorItem operatorItem = new GuildOperatorItem(bodyBytes);
                // Relabels the row from the identity in the reply. A value of 500 means the member
                // is now vice president, so the row offers dismissal; any other value offers
                // appointment. For example, a reply of 500 after code 5 sets the dismiss label, so
                // the next click sends code 6.
                if (operatorItem.guildIdentity == 500) {
                    mTvAppoint.setText("解除副社长");
                } else {
                    mTvAppoint.setText("设置为副社长");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles every error command: closes the progress dialog and shows the error text from the
     * reply as a short toast.
     */
    public void onMessageError(LoginFail message) {
        hideProgressDialog();
        ToastUtils.showShortToast(message.getErorMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the two registrations made in onCreate, using the same observer instance.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_SETTING_PRESIDENT_OPERATOR_SUCCESS, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }
}
