/*
 * Shows the user's profile page: initData requests user info, and getUserInfoHandler parses the
 * reply into the userInfo field and, when its result is "10000", passes it to refreshUI to fill
 * the avatar, level, real-name badge, VIP and monthly-card sections and the three balances. Any
 * other result only shows the server's message as a toast. The click handler reads the same
 * userInfo field to pick the real-name flag for the auth screens, and it routes the other buttons
 * by view id and by screen orientation. The claim button calls doGetGold; on success refreshGold
 * changes the card section in place and the host gets a changeScore callback. Coming back from
 * UserAuthFragment with result 200 reloads everything.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.BindPhoneFragment;
import com.privirio.floatingcloudsdk.ui.ChangeLoginPasswordFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.RechargeRecordFragment;
import com.privirio.floatingcloudsdk.ui.SecurityCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingSecurityFragment;
import com.privirio.floatingcloudsdk.ui.UserAuthFragment;
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @desc 个人中心
 */
public class U8UserCenterFragment extends HomeFragment {
    private ImageView mIvIcon;
    private TextView mTvName;
    private ImageView mIvAuth;
    private TextView mTvId;
    private TextView mTvLevel;
    private TextProgressBar mProgressBar;
    private ImageView mIvVip;
    private TextView mTvVip;
    private TextView mTvVipDesc;
    private ImageView mIvNoble;
    private TextView mTvNoble;
    private TextView mTvNobleDesc;
    private TextView mTvGold;
    private TextView mTvWelfare;
    private TextView mTvPoints;
    private TextView mTvVipDate;
    private TextView mTvNobleDate;
    private View mBtnSetting;
    private View mBtnChargeRecord;
    private View mBtnChangePassword;
    private View mBtnBandPhone;
    private TextView mTvVipOnlyDate;
    private TextView mTvNobleOnlyDate;
    /**
     * Last parsed user-info reply, set even when its result is not "10000" and null until the
     * first reply arrives; the auth and security clicks read it, so they rely on a reply having
     * loaded.
     */
    private UserInfo userInfo;
    private Button mBtnGetGold;

    public static U8UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        U8UserCenterFragment fragment = new U8UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_user_center;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "个人中心";
    }

    @Override
    public boolean isShowStateLayout() {
        // Turns on the base class's state layout; initView sets its retry action and refreshUI
        // calls showContentView once data is shown.
        return true;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvAuth = (ImageView)view.findViewById(R.id.iv_auth);
        mTvId = (TextView) view.findViewById(R.id.tv_id);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        mProgressBar = (TextProgressBar) view.findViewById(R.id.progress_bar);
        mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
        mTvVip = (TextView) view.findViewById(R.id.tv_vip);
        mTvVipDesc = (TextView) view.findViewById(R.id.tv_vip_desc);
        mIvNoble = (ImageView) view.findViewById(R.id.iv_noble);
        mTvNoble = (TextView) view.findViewById(R.id.tv_noble);
        mTvNobleDesc = (TextView) view.findViewById(R.id.tv_noble_desc);
        mTvGold = (TextView) view.findViewById(R.id.tv_gold);
        mTvWelfare = (TextView) view.findViewById(R.id.tv_welfare);
        mTvPoints = (TextView) view.findViewById(R.id.tv_points);
        mTvVipDate = (TextView) view.findViewById(R.id.tv_vip_date);
        mTvVipOnlyDate = (TextView) view.findViewById(R.id.tv_vip_only_date);
        mTvNobleDate = (TextView) view.findViewById(R.id.tv_noble_date);
        mTvNobleOnlyDate = (TextView) view.findViewById(R.id.tv_noble_only_date);
        mBtnGetGold = (Button) view.findViewById(R.id.btn_get_gold);
        mBtnGetGold.setOnClickListener(onClickListener);
        mBtnSetting = view.findViewById(R.id.btn_setting);
        mBtnChargeRecord = view.findViewById(R.id.btn_charge_record);
        mBtnChangePassword = view.findViewById(R.id.btn_change_password);
        mBtnBandPhone = view.findViewById(R.id.btn_band_phone);
        mBtnSetting.setOnClickListener(onClickListener);
        mBtnChargeRecord.setOnClickListener(onClickListener);
        mBtnChangePassword.setOnClickListener(onClickListener);
        mBtnBandPhone.setOnClickListener(onClickListener);
        mIvAuth.setOnClickListener(onClickListener);
        mTvVipDesc.setOnClickListener(onClickListener);
        mTvNobleDesc.setOnClickListener(onClickListener);
        // Tapping the error or empty view calls initData again, which sends a new user-info
        // request.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The two description labels, the claim button and the auth badge are handled the same
            // in both orientations; only the remaining buttons are routed by orientation further
            // down.
            if (id == R.id.tv_vip_desc || id == R.id.tv_noble_desc) {
                start(RechargeCenterFragment.newInstance(false));
            } else if (id == R.id.btn_get_gold) {
                CloudNetEngine.doGetGold(getGoldHandler);
            } else if (id == R.id.iv_auth) {
                // In landscape the badge opens the security center directly; in portrait it opens
                // UserAuthFragment for a result under request code 100, which onFragmentResult
                // uses to reload. An isvisitorzz of 0 maps to false and any other value to true.
                if (screenOrientation==Configuration.ORIENTATION_LANDSCAPE){
                    start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz()==0?false:true,0));
                }else {
                    startForResult(UserAuthFragment.newInstance(userInfo.getIsvisitorzz()==0?false:true),100);
                }
            } else if (screenOrientation==Configuration.ORIENTATION_LANDSCAPE){
                // In landscape the charge-record button opens the record list, and every other
                // remaining button (setting, change password, bind phone) opens the security
                // center.
                if (id == R.id.btn_charge_record) {
                    start(RechargeRecordFragment.newInstance());
                } else {
                    start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz()==0?false:true,0));
                }
            } else if (id == R.id.btn_setting) {
                start(SettingSecurityFragment.newInstance());
            } else if (id == R.id.btn_change_password) {
                start(ChangeLoginPasswordFragment.newInstance());
            } else if (id == R.id.btn_band_phone) {
                start(BindPhoneFragment.newInstance());
            } else if (id == R.id.btn_charge_record) {
                start(RechargeRecordFragment.newInstance());
            }
        }
    };


    @Override
    public void initData() {
        super.initData();
        // The request is asynchronous; the reply arrives in getUserInfoHandler, which decides
        // whether refreshUI runs.
        CloudNetEngine.doGetUserInfo(getUserInfoHandler);
    }

    CloudSDKHttpHandler getUserInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            // A null body is ignored with no toast. The result is compared as the string "10000",
            // so getResult must not return null.
            if (content != null) {
                userInfo = JSON.parseObject(content, UserInfo.class);
                if (userInfo.getResult().equals("10000")) {
                    refreshUI(userInfo);
                } else {
                    ToastUtils.showShortToast(userInfo.getMessage());
                }
            }
        }

        @Override
        public void onFailure(int errorNo, String errorInfo, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    private void refreshUI(UserInfo userInfo) {

        // Leaves every view unchanged when given null. Only the success path calls this method,
        // after the result was "10000".
        if (userInfo != null) {

            //------设置用户头像---//
            setUserHeader(userInfo);
            //------显示用户名-----//
            mTvName.setText(userInfo.getNickname());
            //------用户游戏ID----//
            mTvId.setText(String.format("ID.%d", userInfo.getGameid()));
            //------显示用户游戏等级----//
            mTvLevel.setText(String.format("LV.%d", userInfo.getLevel()));
            //------显示用户游戏等级经验值----//
            mProgressBar.setMax(userInfo.getExperienceNext());
            // The bar's maximum is the experience needed for the next level, and its progress is
            // the current experience, so 300 of 1000 fills it 30%.
            mProgressBar.setProgress(userInfo.getExperience());

            //------显示实名认证信息----//
            mIvAuth.setBackgroundResource(userInfo.getIsvisitorzz()==0?R.drawable.sdk_user_center_smrz_no:R.drawable.sdk_user_center_smrz_yes);


            //------显示VIP用户信息----//
            if (userInfo.getVip() > 0) {
                mTvVipOnlyDate.setVisibility(View.VISIBLE);
                // Keeps the first ten characters of the expiry value as yyyy-MM-dd, so it must
                // have at least ten. Today is formatted and parsed back with the same format, so
                // both sides are midnight local time. If parsing fails, rt stays 0 and the label
                // reads 0 days.
                String expirationDate = userInfo.getMemberOverdate().substring(0, 10);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = sDateFormat.format(new Date());
                long rt = 0;
                try {
                    rt = sDateFormat.parse(expirationDate).getTime() - sDateFormat.parse(date).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Dividing by 86,400,000 ms per day truncates, so a gap of 172,800,000 ms gives 2
                // days, shown in green. A value of 1 or less, negative included, turns the text
                // red.
                long overdue = rt / (60 * 60 * 1000 * 24);
                mTvVipOnlyDate.setText(String.format("剩余%d天", overdue));
                if (overdue <= 1) {
                    mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.red));
                } else {
                    mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.green));
                }
                // VIP levels 1, 2 and 3 pick the red, blue and yellow badges; any other positive
                // level uses the gray badge with the generic label.
                switch (userInfo.getVip()) {
                    case 1:
                        mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_red);
                        mTvVip.setText("红钻会员");
                        break;
                    case 2:
                        mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_blue);
                        mTvVip.setText("蓝钻会员");
                        break;
                    case 3:
                        mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_yellow);
                        mTvVip.setText("黄钻会员");
                        break;
                    default:
                        mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_gray);
                        mTvVip.setText("VIP会员");
                        break;

                }

                mTvVipDate.setVisibility(View.VISIBLE);
                mTvVipDate.setText(userInfo.getMemberOverdate());
                mTvVipDesc.setVisibility(View.GONE);


            } else {
                mIvVip.setBackgroundResource(R.drawable.sdk_user_center_vip_gray);
                mTvVip.setText("VIP会员");
                // INVISIBLE keeps the date's space in the layout, unlike the GONE used for the
                // days-left label and the description.
                mTvVipDate.setVisibility(View.INVISIBLE);
                mTvVipDate.setText(userInfo.getMemberOverdate());
                mTvVipOnlyDate.setVisibility(View.GONE);
                mTvVipDesc.setVisibility(View.VISIBLE);
            }


            //-----显示贵族信息-----//
            int noble = userInfo.getMonthcardlevel();
            if (noble > 0) {
                mTvNobleDesc.setVisibility(View.GONE);
                mTvNobleDate.setVisibility(View.VISIBLE);
                mTvNobleDate.setText(userInfo.getMonthcarddate());
                // An isReceivemonthcard of 0 means today's card gold is still unclaimed, so the
                // claim button appears. The claimed-today label is hidden in both branches; only
                // refreshGold shows it after a claim in this screen.
                if (userInfo.getIsReceivemonthcard()==0) {
                    mTvNobleOnlyDate.setVisibility(View.GONE);
                    mBtnGetGold.setVisibility(View.VISIBLE);
                }else {
                    mTvNobleOnlyDate.setVisibility(View.GONE);
                    mBtnGetGold.setVisibility(View.GONE);
                }

                // Card levels 1 to 3 each pick an icon; any other positive level sets no icon here
                // and leaves whatever background the view already had.
                if (noble==1){
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_29);
                }
                if (noble==2){
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_99);
                }
                if (noble==3){
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_199);

                }


            } else {
                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.GONE);
                mTvNobleDesc.setVisibility(View.VISIBLE);
                mTvNobleDate.setVisibility(View.INVISIBLE);
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_gray);
            }


            //--------显示游戏币-----//
            mTvGold.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getScore())));
            //--------显示福利券-----//
            mTvWelfare.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGoldEgg())));
            //--------显示游戏积分-----//
            mTvPoints.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGamePoint())));
            //----隐藏空页面----///
            mStateLayout.showContentView();

        }
    }

    private void setUserHeader(UserInfo userInfo) {
        // Builds the name from sex minus one and faceid modulo three: sex 2 with faceid 7 gives
        // "head1_1" and uses R.drawable.head1_1. A sex outside 1 to 2, or a negative faceid
        // (Java's % keeps the sign, so -1 gives "head0_-1"), matches no branch and keeps the
        // default face.
        String imgName = String.format("head%d_%d", userInfo.getSex() - 1, userInfo.getFaceid() % 3);
        int id = R.drawable.sdk_user_center_face;
        if (imgName.equals("head0_0")) {
            id = R.drawable.head0_0;
        } else if (imgName.equals("head0_1")) {
            id = R.drawable.head0_1;
        } else if (imgName.equals("head0_2")) {
            id = R.drawable.head0_2;
        } else if (imgName.equals("head1_0")) {
            id = R.drawable.head1_0;
        } else if (imgName.equals("head1_1")) {
            id = R.drawable.head1_1;
        } else if (imgName.equals("head1_2")) {
            id = R.drawable.head1_2;
        }
        mIvIcon.setBackgroundResource(id);
    }

    CloudSDKHttpHandler getGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                // Unlike the user-info reply, this result is read as an int from "Result" and
                // compared with 10000; getIntValue returns 0 when the key is missing, so a missing
                // key counts as failure.
                int result = jsonObject.getIntValue("Result");
                String msg = jsonObject.getString("Message");
                jsonObject.getIntValue("ReceiveJBNum");
                if (result == 10000) {

                    // Updates the card section locally instead of fetching user info again, so the
                    // balances shown stay as they were until the next load.
                    refreshGold();

                    JSONObject dataObject = new JSONObject();
                    dataObject.put("type", "changeScore");
                    // The host receives {"type":"changeScore","score":"0"} with the score as the
                    // string "0", not the amount claimed.
                    dataObject.put("score","0");
                    CloudGameSDK.getInstance().onCallback(dataObject.toJSONString());
                    ToastUtils.showShortToast("月卡领取成功！");
                } else {
                    ToastUtils.showShortToast(msg);
                }
            }

        }

        @Override
        public void onFailure(int errorNo, String errorInfo, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    private void refreshGold() {
        // Swaps the claim button for the "今日已领取" label, the same views the unclaimed branch of
        // refreshUI toggles the other way.
        mBtnGetGold.setVisibility(View.GONE);
        mTvNobleOnlyDate.setVisibility(View.VISIBLE);
        mTvNobleOnlyDate.setText("今日已领取");
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 100 matches the request code used when opening UserAuthFragment in portrait; only result
        // code 200 from it triggers a reload of user info.
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }
}
