/*
 * Shows one guild's profile from fragment arguments, fetches its level progress and officer list
 * from the server, and lets the user apply to join. newInstance packs the values into a Bundle,
 * and handleIntent reads them back inside initView before any header view is filled. initData
 * sends the detail request and sets the join button from the locally stored guild membership. A
 * single observer, registered in onViewCreated and removed in onDestroyView, routes detail, join
 * and error replies to onMessageSuccess or onMessageError. Replies are fixed-layout byte arrays
 * whose integers are decoded with TransformUtils.bytesToInt.
 */
package commune.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.GuildConstant;
import commune.TransformUtils;
import commune.bean.GuildDetailInfo;
import commune.bean.GuildInfo;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 公会详情界面
 */

public class GuildDetailFragment extends BaseDetailFragment {
    /**
     * Bundle keys shared by newInstance and handleIntent; a value must be read back under the same
     * key it was written with.
     */
    public static final String GUILD_ID = "guild_id";                     // 公会id
    public static final String GUILD_ICON = "guild_icon";                 // 公会头像
    public static final String GUILD_NAME = "guild_name";                 // 公会的名字
    public static final String GUILD_GRADE = "guild_grade";               // 公会的等级
    public static final String GUILD_PRESIDENT_NAME = "guild_president_name";  // 公会会长的名字
    public static final String GUILD_CREATE_TIME = "guild_create_time";   // 公会的创建时间
    public static final String GUILD_MEMBER_NUM = "guild_member_count";   // 公会成员数量
    private static final String GUILD_INTRODUCE = "guild_introduce";         // 公会的详细介绍
    /**
     * Filled only by handleIntent; without arguments the ints stay 0 and the strings stay null.
     */
    private int guildId;
    private int guildIcon;
    private String guildName;
    private int guildGrade;
    private String guildPresidentName;
    private String guildCreateTime;
    private int guildMemberNum;
    private String guildIntroduce;

    // 头像
    private CircleImageView
            civ_1,
            civ_2,
            civ_3,
            civ_4;

    private TextView tvNum;  // 公会成员数量

    private ProgressBar mProgressBar;

    private Button mBtnOperator;  // 操作按钮
    private BroadcastReceiver broadcastReceiver;

    /**
     * The four avatar slots in display order; onMessageSuccess fills them by index, from the first
     * qualifying member onward.
     */
    private CircleImageView[] circleImageViews;

    /**
     * The nickName argument is stored as the president's name; every other argument goes under the
     * key of the same name.
     */
    public static GuildDetailFragment newInstance(
            int guildIcon,
            String guildName,
            int guildId,
            int guildGrade,
            String nickName,
            String createTime,
            int guildMemberNum,
            String guildIntroduce
    ) {
        Bundle args = new Bundle();
        args.putInt(GUILD_ICON, guildIcon);
        args.putString(GUILD_NAME, guildName);
        args.putInt(GUILD_ID, guildId);
        args.putInt(GUILD_GRADE, guildGrade);
        args.putString(GUILD_PRESIDENT_NAME, nickName);
        args.putString(GUILD_CREATE_TIME, createTime);
        args.putInt(GUILD_MEMBER_NUM, guildMemberNum);
        args.putString(GUILD_INTRODUCE, guildIntroduce);
        GuildDetailFragment fragment = new GuildDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guild_detail;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_guild_detail_root;
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each of these registrations is paired with a removal in onDestroyView, and both use the
        // same observer instance so the removal can match it.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_DETAIL_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_JOIN_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Must run first, because every setText below reads the fields it fills.
        handleIntent();
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_face);
        // guildIcon is used as an array index, so it must lie inside GUILD_ICONS or an
        // ArrayIndexOutOfBoundsException is thrown; with no arguments it is 0.
        ivIcon.setImageResource(GuildConstant.GUILD_ICONS[guildIcon]);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(guildName);
        TextView tvId = (TextView) view.findViewById(R.id.tv_id);
        tvId.setText("ID:" + guildId);
        TextView tvLevel = (TextView) view.findViewById(R.id.tv_level);
        tvLevel.setText("LV" + guildGrade);
        TextView tvPresident = (TextView) view.findViewById(R.id.tv_guild_president);
        tvPresident.setText(guildPresidentName);
        TextView tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
        tvCreateTime.setText("创建于" + guildCreateTime);

        TextView tvGuildDesc = (TextView) view.findViewById(R.id.tv_guild_desc);
        tvGuildDesc.setText(guildIntroduce);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mBtnOperator = (Button) view.findViewById(R.id.btn_operator);
        mBtnOperator.setOnClickListener(onClickListener);
        civ_1 = (CircleImageView) view.findViewById(R.id.civ_1);
        civ_2 = (CircleImageView) view.findViewById(R.id.civ_2);
        civ_3 = (CircleImageView) view.findViewById(R.id.civ_3);
        civ_4 = (CircleImageView) view.findViewById(R.id.civ_4);
        // Built only after all four views are found, so the detail reply can address the slots by
        // position.
        circleImageViews = new CircleImageView[]{civ_1, civ_2, civ_3, civ_4};
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_operator) {    // 申请公会
                // The dialog stays up until a join reply or an error reply calls
                // hideProgressDialog.
                showProgressDialog("申请公社", false);
                EMMessageController.sendApplyGuildMessage(guildId);
            }
        }
    };

    /**
     * 获取参数
     */
    private void handleIntent() {
        // Null arguments leave every field at its default instead of failing here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            guildIcon = bundle.getInt(GUILD_ICON);
            guildName = bundle.getString(GUILD_NAME);
            guildId = bundle.getInt(GUILD_ID);
            guildGrade = bundle.getInt(GUILD_GRADE);
            guildPresidentName = bundle.getString(GUILD_PRESIDENT_NAME);
            guildCreateTime = bundle.getString(GUILD_CREATE_TIME);
            guildMemberNum = bundle.getInt(GUILD_MEMBER_NUM);
            guildIntroduce = bundle.getString(GUILD_INTRODUCE);
        }
    }


    /**
     * 响应接收到的消息
     */
    public void onMessageError(LoginFail message) {
        // Closes the dialog opened by the join click before showing the server's error text.
        hideProgressDialog();
        ToastUtils.showShortToast(message.getErorMessage());
    }

    /**
     * Any type other than the detail result is handled as a join reply; errors never reach this
     * method because the observer filters them out first.
     */
    public void onMessageSuccess(int type, byte[] data) {
        if (type == MessageDefine.CMD_COMMUNE_DETAIL_RESULT) {
            // The reply needs 8 bytes for its two leading ints; a shorter reply is ignored, and
            // the progress bar and member count stay unchanged.
            if (data == null || data.length < 8) {
                return;
            }
            int officerCount = 0;
            byte[] temp = new byte[4];
            //总等级
            System.arraycopy(data, 0, temp, 0, 4);
            // Example: if the first int decodes to 10 and the second to 3, the progress bar shows
            // 3 of a maximum of 10.
            int totalLevel = TransformUtils.bytesToInt(temp);
            //当前等级
            System.arraycopy(data, 4, temp, 0, 4);
            int curLevel = TransformUtils.bytesToInt(temp);
            mProgressBar.setMax(totalLevel);
            mProgressBar.setProgress(curLevel);

            // Everything after the 8-byte header is a run of member records.
            int curLength = data.length - 8;
            byte[] bytes = new byte[curLength];
            //每个公会成员信息
            System.arraycopy(data, 8, bytes, 0, curLength);
            // The count comes from GuildDetailInfo.getLength(), but the loop also stops when
            // another 44-byte record would not fit. With curLength 100, records start at 0 and 44
            // (88 ≤ 100), the loop stops at i = 2 (132 > 100), and 12 bytes stay unread.
            int count = curLength / GuildDetailInfo.getLength();
            for (int i = 0; i < count && (i + 1) * 44 <= curLength; i++) {
                // memberRecord is a single field buffer that every iteration overwrites.
                System.arraycopy(bytes, i * 44, memberRecord, 0, 44);
                GuildDetailInfo guildDetailInfo = null;
                try {
                    // If the encoding is unsupported, guildDetailInfo stays null and the record is
                    // skipped.
                    guildDetailInfo = new GuildDetailInfo(memberRecord);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Records with userIdentity below 500 are neither shown nor counted, so tvNum
                // reports only this filtered number.
                if (guildDetailInfo != null && guildDetailInfo.userIdentity >= 500) {
                    // The first four qualifying records light up civ_1 to civ_4 in order.
                    if (officerCount < circleImageViews.length) {
                        CircleImageView circleImageView = circleImageViews[officerCount];
                        circleImageView.setVisibility(View.VISIBLE);
                        // The picture does not come from the record: nextInt(4) picks index 0 to 3
                        // of USER_HEAD_POSITION, and that entry is looked up in USER_HEADER.
                        circleImageView.setImageResource(GuildConstant.USER_HEADER.get(GuildConstant.USER_HEAD_POSITION[new Random().nextInt(4)]));  //如果需要真实的用户头像就要添加相关的属性，现在用的模拟数据
                    }
                    // officerCount keeps counting after the four avatar slots are full, so the total shown
                    // can exceed the avatars shown.
                    officerCount++;
                }
            }
            tvNum.setText("共" + officerCount + "人");
        } else {
            // A short join reply still closes the dialog, so the screen is not left blocked.
            if (data == null || data.length < 8) {
                hideProgressDialog();
                return;
            }
            byte[] temp = new byte[4];
            System.arraycopy(data, 0, temp, 0, 4);
            TransformUtils.bytesToInt(temp);
            //申请状态
            System.arraycopy(data, 4, temp, 0, 4);
            int succFlag = TransformUtils.bytesToInt(temp);
            // 0 means the application is pending and 1 means already a member; both disable the
            // button. Any other value shows a toast and leaves the button enabled so the user can
            // apply again.
            if (succFlag == 0) {
                mBtnOperator.setText("公会申请中..");
                mBtnOperator.setEnabled(false);
            } else if (succFlag == 1) {
                mBtnOperator.setText("您已经是该公社成员");
                mBtnOperator.setEnabled(false);
            } else {
                ToastUtils.showShortToast("加入公社失败！");
            }
            // Reached for every join reply of at least 8 bytes, whatever its status.
            hideProgressDialog();
        }

    }

    /**
     * Error replies are parsed into LoginFail; all other registered types go to onMessageSuccess.
     */
    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int type, byte[] data) {
            if (type == MessageDefine.CMD_COMMUNE_ERROR) {
                LoginFail errorMessage = new LoginFail(data);
                onMessageError(errorMessage);
            } else {
                onMessageSuccess(type, data);
            }

        }
    };

    /**
     * Scratch buffer for one member record, sized to the 44-byte stride used by the parsing loop.
     */
    byte[] memberRecord = new byte[44];

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // The detail reply comes back through observer as CMD_COMMUNE_DETAIL_RESULT; the button
        // state below does not wait for it.
        EMMessageController.sendGuildDetailMessage(guildId);
        showContent();
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        // No stored guild means the user may apply. With a stored guild, the button is disabled,
        // and its text depends on whether that guild's id equals this guildId.
        if (guildInfo == null) {
            mBtnOperator.setEnabled(true);
            mBtnOperator.setText("申请加入");
        } else {
            mBtnOperator.setEnabled(false);
            if (guildInfo.getGuildId() == guildId) {
                mBtnOperator.setText("您已经加入该公会");
            } else {
                mBtnOperator.setText("您已经有所属公会");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same three types registered in onViewCreated.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_DETAIL_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_JOIN_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

}
