/*
 * Shows one guild's details and lets the user apply to join it. initView reads the guild id from
 * the arguments and binds the views. initData then requests the guild detail through
 * EMMessageController and sets the operator button from the locally stored GuildInfo. Replies come
 * back through the shared EventSubject: onViewCreated registers one observer for three message
 * types and onDestroyView removes it again. That observer sends error messages to onMessageError
 * and the rest to onMessageSuccess, which either fills the views or updates the button from a join
 * result.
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
import commune.bean.GuildInfo;
import commune.bean.LoginFail;
import commune.bean.NewGuildDetailInfo;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class InviteJoinGuildFragment extends BaseDetailFragment {


    /**
     * Bundle key under which newInstance stores the guild id and handleIntent reads it back.
     */
    public static final String GUILD_ID = "guild_id";

    public static final String GUILD_NAME = "guild_name";

    public static final String GUILD_ICON = "guild_icon";

    public static final String GUILD_PRESIDENT_NAME = "guild_president_name";

    public static final String GUILD_MEMBER_NUM = "guild_member_count";

    public static final String GUILD_CREATE_TIME = "guild_create_time";

    public static final String GUILD_GRADE = "guild_grade";

    private static final String GUILD_INTRODUCE = "guild_introduce";

    private TextView tvName;
    private TextView tvId;
    private TextView tvLevel;
    private ImageView ivIcon;
    private TextView tvPresident;
    private TextView tvCreateTime;
    private TextView tvGuildDesc;
    private TextView tvNum;
    private CircleImageView civ_1;
    private CircleImageView civ_2;
    private CircleImageView civ_3;
    private CircleImageView civ_4;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Target guild, sent in both the detail request and the apply request; it stays 0 when the
     * fragment has no arguments.
     */
    private int guildId;
    private ProgressBar mProgressBar;
    private Button mBtnOperator;
    /**
     * The four avatar slots in layout order; setupUI never fills more slots than this array holds.
     */
    private CircleImageView[] circleImageViews;


    /**
     * Putting the id in the arguments bundle rather than a field lets it survive fragment
     * recreation, since handleIntent reads it from there during initView.
     */
    public static InviteJoinGuildFragment newInstance(final int guildId) {
        Bundle args = new Bundle();
        args.putInt(GUILD_ID, guildId);
        InviteJoinGuildFragment fragment = new InviteJoinGuildFragment();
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
        // The same observer is registered for all three types, so onChange must tell them apart by
        // eventType; each registration is paired with a removal in onDestroyView.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITCOMMUNE_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_JOIN_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Runs before any view work so guildId is set for the click listener and for initData,
        // which both send it.
        handleIntent();

        ivIcon = (ImageView) view.findViewById(R.id.iv_face);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvId = (TextView) view.findViewById(R.id.tv_id);
        tvLevel = (TextView) view.findViewById(R.id.tv_level);
        tvPresident = (TextView) view.findViewById(R.id.tv_guild_president);
        tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
        tvGuildDesc = (TextView) view.findViewById(R.id.tv_guild_desc);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mBtnOperator = (Button) view.findViewById(R.id.btn_operator);
        mBtnOperator.setOnClickListener(onClickListener);

        civ_1 = (CircleImageView) view.findViewById(R.id.civ_1);
        civ_2 = (CircleImageView) view.findViewById(R.id.civ_2);
        civ_3 = (CircleImageView) view.findViewById(R.id.civ_3);
        civ_4 = (CircleImageView) view.findViewById(R.id.civ_4);
        circleImageViews = new CircleImageView[]{civ_1, civ_2, civ_3, civ_4};

    }

    /**
     * The progress dialog opened here is hidden only when a join result or an error message
     * reaches the observer.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_operator) {
                showProgressDialog("申请公社", false);
                EMMessageController.sendApplyGuildMessage(guildId);
            }
        }
    };

    /**
     * If there are no arguments, guildId keeps its default of 0.
     */
    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            guildId = bundle.getInt(GUILD_ID);
        }
    }

    /**
     * Hides any open progress dialog and shows the server's error text from LoginFail as a short
     * toast.
     */
    public void onMessageError(LoginFail message) {
        hideProgressDialog();
        ToastUtils.showShortToast(message.getErorMessage());
    }

    /**
     * Detail replies are decoded into NewGuildDetailInfo and shown; if decoding throws
     * UnsupportedEncodingException, the trace is printed and the views keep their previous
     * content. Every other event type is read as a join result.
     */
    public void onMessageSuccess(int eventType, byte[] message) {
        if (eventType == MessageDefine.CMD_COMMUNE_RECRUITCOMMUNE_RESULT) {
            try {
                NewGuildDetailInfo guildDetailInfo = new NewGuildDetailInfo(message);
                setupUI(guildDetailInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Each 4-byte slice is copied into temp and converted by TransformUtils.bytesToInt, so
            // bytes 4 to 7 give userStatus; the message must hold at least 8 bytes or arraycopy
            // throws IndexOutOfBoundsException.
            byte[] temp = new byte[4];
            System.arraycopy(message, 0, temp, 0, 4);
            TransformUtils.bytesToInt(temp);

            // The second int of the reply carries the user's membership status
            System.arraycopy(message, 4, temp, 0, 4);
            int userStatus = TransformUtils.bytesToInt(temp);

            // Status 0 and 1 both disable the button so the request cannot be re-sent; any other
            // value only shows a toast and leaves the button as it was. The dialog is hidden in
            // all three cases.
            if (userStatus == 0) {
                mBtnOperator.setText("公会申请中..");
                mBtnOperator.setEnabled(false);
            } else if (userStatus == 1) {
                mBtnOperator.setText("您已经是该公社成员");
                mBtnOperator.setEnabled(false);
            } else {
                ToastUtils.showShortToast("加入公社失败！");
            }
            hideProgressDialog();
        }
    }


    /**
     * guildIcon is used directly as an index into GUILD_ICONS, so it must be inside that array's
     * bounds. The progress bar shows activity against the level threshold, e.g. max 100 and degree
     * 40 fills 40 percent. The count text uses the full guildPresidentCount, so a count of 10
     * shows 4 avatars and the number 10.
     */
    private void setupUI(NewGuildDetailInfo guildDetailInfo) {
        ivIcon.setImageResource(GuildConstant.GUILD_ICONS[guildDetailInfo.guildIcon]);
        tvName.setText(guildDetailInfo.guildName);
        tvId.setText("ID:" + guildDetailInfo.guildId);
        tvLevel.setText("LV" + guildDetailInfo.guildLevel);
        tvPresident.setText(guildDetailInfo.presidentName);
        tvCreateTime.setText("创建于" + guildDetailInfo.createTime);
        tvGuildDesc.setText(guildDetailInfo.guildIntroduce);
        mProgressBar.setMax(guildDetailInfo.guildLevleConfig);
        mProgressBar.setProgress(guildDetailInfo.guildActivityDegree);
        // At most 4 avatars are shown, each a random one of USER_HEAD_POSITION. For a count of 0
        // the loop does not run. Views past the count keep their layout visibility.
        for (int i = 0; i < guildDetailInfo.guildPresidentCount && i < circleImageViews.length; i++) {
            CircleImageView circleImageView = circleImageViews[i];
            circleImageView.setVisibility(View.VISIBLE);
            // A fresh Random picks an index into USER_HEAD_POSITION, and the value found there is
            // the key passed to USER_HEADER.get to obtain the drawable.
            circleImageView.setImageResource(GuildConstant.USER_HEADER.get(GuildConstant.USER_HEAD_POSITION[new Random().nextInt(GuildConstant.USER_HEAD_POSITION.length)]));
        }
        tvNum.setText("共" + guildDetailInfo.guildPresidentCount + "人");
    }

    @Override
    public void initData() {
        super.initData();

        // The request is only sent here; setupUI runs later when the reply arrives. Meanwhile
        // showContent makes the views visible with their layout defaults.
        EMMessageController.sendGetGuildDetailMessage(guildId);

        showContent();

        // No stored guild means the user may apply. Any stored guild disables the button, and its
        // label depends on whether the stored id equals guildId.
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();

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
        // Removes exactly the three registrations made in onViewCreated, so the singleton subject
        // stops calling into this fragment's views.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECRUITCOMMUNE_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_JOIN_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    byte[] temp = new byte[44];


    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            if (eventType == MessageDefine.CMD_COMMUNE_ERROR) {
                LoginFail loginFail = new LoginFail(message);
                onMessageError(loginFail);
            } else {
                onMessageSuccess(eventType, message);
            }
        }
    };

}
