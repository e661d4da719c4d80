/*
 * Shows the signed-in user's profile and lets the user act on it: nickname, ID, level progress,
 * identity-verification badge, VIP and month-card status, balances and an expiring-ticket notice.
 * initData requests the user info, getUserInfoHandler stores the parsed UserInfo in the userInfo
 * field and hands it to refreshUI, which fills the views bound in initView. The shared click
 * listener opens other fragments or sends JSON callbacks through CloudGameSDK, using the screen
 * orientation to choose between landscape and portrait screens. Claiming gold, returning from
 * verification with a success result, the retry action and refresh() all call initData again, so
 * the screen is rebuilt from a fresh response.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velrono.cpp.Main;

/**
 * description:个人中心
 */

public class UserCenterFragment extends HomeFragment {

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
    private View mBtnRealname;
    private View mBtnChargeRecord;
    private View mBtnChangePassword;
    private View mBtnBandPhone;
    /**
     * Stays null until the first successful user-info response; the click listener reads
     * getIsvisitorzz from it, and each reload replaces it.
     */
    private UserInfo userInfo;
    private TextView mTvWelfare;
    private TextView mTvPoints;
    private TextView mTvVipDate;
    private TextView mTvVipOnlyDate;
    private TextView mTvNobleDate;
    private TextView mTvNobleOnlyDate;
    private Button mBtnGetGold;
    private TextView tv_copeGameId;
    private TextView tvLottery;

    /**
     * Attaches an empty Bundle, so the fragment takes no arguments and loads everything over the
     * network in initData.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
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
        return true;
    }

    /**
     * Parses the body into UserInfo and keeps it in the field before checking the result. Only a
     * result string equal to "10000" updates the screen; any other result just toasts the server
     * message. A null body is ignored, and a transport failure shows the generic network-error
     * toast.
     */
    CloudSDKHttpHandler getUserInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (mjson != null) {
                userInfo = JSON.parseObject(mjson, UserInfo.class);
                if (userInfo.getResult().equals("10000")) {
                    refreshUI(userInfo);
                } else {
                    ToastUtils.showShortToast(userInfo.getMessage());
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    /**
     * One listener serves every clickable view, dispatching on view id. Both pay links send a
     * {"type":"showPay"} callback and then pop this fragment. In landscape, verification, password
     * and phone all open SecurityCenterFragment, passing tab index 0, 1 or 2. In portrait they
     * open separate fragments, and verification is started for result with request code 100, which
     * onFragmentResult checks.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_vip_desc) {
                JSONObject obj = new JSONObject();
                obj.put("type", "showPay");
                CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                pop();

            } else if (id == R.id.tv_noble_desc) {
                JSONObject obj = new JSONObject();
                obj.put("type", "showPay");
                CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                pop();
            } else if (id == R.id.btn_get_gold) {
                CloudNetEngine.doGetGold(getGoldHandler);
            } else if (id == R.id.iv_auth) {
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                    start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0, 0));

                } else {
                    startForResult(UserAuthFragment.newInstance(userInfo.getIsvisitorzz() != 0), 100);
                }
            } else if (id == R.id.ll_five) {
                start(WebViewFragment.newInstance());
            } else if (id == R.id.tv_copeGameId) {
                // Copies the text as displayed, so it includes the "ID." prefix that refreshUI
                // adds.
                String copeText = mTvId.getText().toString();
                Main.velrono_onClickCopy(copeText);
            } else {
                // Only the four account buttons reach here; an unmatched id does nothing in either
                // orientation.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                    if (id == R.id.btn_realname_authentication) {

                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0, 0));

                    } else if (id == R.id.btn_change_password) {
                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0, 1));

                    } else if (id == R.id.btn_band_phone) {

                        start(SecurityCenterFragment.newInstance(userInfo.getIsvisitorzz() != 0, 2));

                    } else if (id == R.id.btn_charge_record) {

                        start(RechargeRecordFragment.newInstance());

                    }
                } else {
                    if (id == R.id.btn_realname_authentication) {

                        startForResult(UserAuthFragment.newInstance(userInfo.getIsvisitorzz() != 0), 100);

                    } else if (id == R.id.btn_change_password) {

                        start(ChangeLoginPasswordFragment.newInstance());

                    } else if (id == R.id.btn_band_phone) {

                        start(BindPhoneFragment.newInstance());

                    } else if (id == R.id.btn_charge_record) {

                        start(RechargeRecordFragment.newInstance());

                    }
                }
            }
        }

    };

    @Override
    public void initView(View view) {
        // The base class runs first, because mStateLayout, used below for the retry action, is
        // read after super.initView.
        super.initView(view);

        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvAuth = (ImageView) view.findViewById(R.id.iv_auth);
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
        // The gold button is wired here, separately from the other listeners, but it is only made
        // visible by refreshUI when a month card is unclaimed.
        mBtnGetGold.setOnClickListener(onClickListener);

        mBtnRealname = view.findViewById(R.id.btn_realname_authentication);
        mBtnChargeRecord = view.findViewById(R.id.btn_charge_record);
        mBtnChangePassword = view.findViewById(R.id.btn_change_password);
        mBtnBandPhone = view.findViewById(R.id.btn_band_phone);
        tv_copeGameId = (TextView) view.findViewById(R.id.tv_copeGameId);

        mBtnRealname.setOnClickListener(onClickListener);
        tv_copeGameId.setOnClickListener(onClickListener);
        mBtnChargeRecord.setOnClickListener(onClickListener);
        mBtnChangePassword.setOnClickListener(onClickListener);
        mBtnBandPhone.setOnClickListener(onClickListener);
        mIvAuth.setOnClickListener(onClickListener);
        mTvVipDesc.setOnClickListener(onClickListener);
        mTvNobleDesc.setOnClickListener(onClickListener);

        view.findViewById(R.id.ll_five).setOnClickListener(onClickListener);
        // A tap on the error or empty state simply repeats the user-info request.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        tvLottery = (TextView) view.findViewById(R.id.tvLottery);

    }

    @Override
    public void initData() {
        super.initData();
        // Each call sends a new request through the same handler, and the response overwrites
        // userInfo and all displayed values.
        CloudNetEngine.doGetUserInfo(getUserInfoHandler);
    }

    /**
     * Rebuilds every section from one response and only then calls showContentView. Each branch
     * sets the visibility of its views explicitly, so a later reload with a different status, such
     * as a lapsed VIP, also hides views an earlier response showed.
     */
    private void refreshUI(UserInfo userInfo) {
        if (userInfo != null) {
            setUserHeader(userInfo);
            mTvName.setText(userInfo.getNickname());
            mTvId.setText(String.format("ID.%d", userInfo.getGameid()));
            mTvLevel.setText(String.format("LV.%d", userInfo.getLevel()));

            // Experience toward the next level drives the bar: max is the threshold and progress
            // the current amount.
            mProgressBar.setMax(userInfo.getExperienceNext());
            mProgressBar.setProgress(userInfo.getExperience());
            // An isvisitorzz of 0 picks the "no" badge; any other value picks the "yes" badge.
            mIvAuth.setBackgroundResource(userInfo.getIsvisitorzz() == 0 ? R.drawable.sdk_user_center_smrz_no : R.drawable.sdk_user_center_smrz_yes);

            if (userInfo.getVip() > 0) {
                mTvVipOnlyDate.setVisibility(View.VISIBLE);
                // remaining time until the membership expires
                String overDate = userInfo.getMemberOverdate();
                // Both the expiry and the current time are reduced to minute precision, so m is a
                // whole number of minutes in milliseconds.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String NowDate = sDateFormat.format(new java.util.Date());
                long m = 0;
                // If parsing fails, m stays 0 and all three counts are 0, so the label ends up
                // empty and red.
                try {
                    m = (sDateFormat.parse(overDate).getTime() - sDateFormat.parse(NowDate).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each unit is computed separately and truncated. For example, 90 minutes left
                // gives day 0, hours 1 and minutes 90, shown in red as 1 hour. 2.5 days left gives
                // day 2, shown in green. An expiry that has passed gives negative values and an
                // empty label.
                long day = m / (24 * 60 * 60 * 1000);
                long hours = m / (60 * 60 * 1000);
                long minutes = m / (60 * 1000);
                if (day <= 0) {
                    mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.red));

                    if (hours <= 0) {
                        if (minutes <= 0) {
                            mTvVipOnlyDate.setText("");
                        } else {

                            mTvVipOnlyDate.setText(String.format("剩余%d分钟", minutes));
                        }

                    } else {
                        mTvVipOnlyDate.setText(String.format("剩余%d小时", hours));

                    }
                } else {
                    mTvVipOnlyDate.setTextColor(AppContext.context().getResources().getColor(R.color.green));
                    mTvVipOnlyDate.setText(String.format("剩余%d天", day));
                }


                //vip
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

                // Without VIP, the date becomes INVISIBLE rather than GONE, so it keeps its space
                // in the layout while the pay link is shown.
                mTvVipDate.setVisibility(View.INVISIBLE);
                mTvVipDate.setText(userInfo.getMemberOverdate());
                mTvVipOnlyDate.setVisibility(View.GONE);

                mTvVipDesc.setVisibility(View.VISIBLE);
            }
            int month_level = userInfo.getMonthcardlevel();

            if (month_level > 0) {
                mTvNobleDesc.setVisibility(View.GONE);

                mTvNobleDate.setVisibility(View.VISIBLE);
                mTvNobleDate.setText(userInfo.getMonthcarddate());
                // A receive flag of 0 means today's month-card gold is unclaimed, so the claim
                // button appears. Otherwise both the button and the claimed label stay hidden.
                if (userInfo.getIsReceivemonthcard() == 0) {
                    mTvNobleOnlyDate.setVisibility(View.GONE);
                    mBtnGetGold.setVisibility(View.VISIBLE);
                } else {
                    mTvNobleOnlyDate.setVisibility(View.GONE);
                    mBtnGetGold.setVisibility(View.GONE);
                }
                // Only levels 1 to 3 set an image. Any other positive level keeps whatever
                // background the icon already had.
                if (month_level == 1) {
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_29);
                }

                if (month_level == 2) {
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_99);
                }
                if (month_level == 3) {
                    mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_199);
                }
            } else {

                mTvNobleOnlyDate.setVisibility(View.GONE);
                mBtnGetGold.setVisibility(View.GONE);
                mTvNobleDesc.setVisibility(View.VISIBLE);

                mTvNobleDate.setVisibility(View.INVISIBLE);
                mIvNoble.setBackgroundResource(R.drawable.sdk_usercenter_mouth_card_gray);
            }
            mTvGold.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getScore())));
            mTvWelfare.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGoldEgg())));
            mTvPoints.setText(NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getGamePoint())));
            mStateLayout.showContentView();

            // The warning counts the tickets about to expire, not the welfare total above.
            if (userInfo.getExpiredGlodEgg() > 0) {

                tvLottery.setText("您有" + NumberUtil.moneyNumberFormat(String.valueOf(userInfo.getExpiredGlodEgg())) + "张奖券即将过期");
                tvLottery.setTextColor(Color.RED);
            } else {

                tvLottery.setText("比赛获得可兑换奖品");
                tvLottery.setTextColor(Color.parseColor("#A7ADB3"));
            }
        }
    }


    private void setUserHeader(UserInfo userInfo) {
        // Builds a drawable name from sex minus one and faceid modulo 13. For example, sex 2 and
        // faceid 27 give "head1_1", which CloudGameSDK resolves to a resource id.
        String faceImage = String.format("head%d_%d", userInfo.getSex() - 1, userInfo.getFaceid() % 13);
        // For login type 4 the icon is left unchanged.
        if (AppContext.getInstance().getLoginType() != 4) {
            Log.e("devlog:", "usercenter294");
            int faceid = CloudGameSDK.getInstance().getResource(faceImage);
            mIvIcon.setBackgroundResource(faceid);
        }
    }


    /**
     * Handles the claim-gold response by reading the "Result" and "Message" fields. A body that is
     * null or empty is ignored.
     */
    CloudSDKHttpHandler getGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");
                json.getIntValue("ReceiveJBNum");

                // On success it marks the card claimed at once and sends a changeScore callback
                // with score "0". It then reloads the user info, and the reload's refreshUI sets
                // the claimed label back to GONE.
                if (result == 10000) {
                    refreshGold();
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");
                    obj.put("subtype", "change");
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                    ToastUtils.showShortToast("金币领取成功！");
                    initData();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    /**
     * Hides the claim button and shows the claimed label, so the button cannot be tapped again
     * before the reload returns.
     */
    private void refreshGold() {
        mBtnGetGold.setVisibility(View.GONE);
        mTvNobleOnlyDate.setVisibility(View.VISIBLE);
        mTvNobleOnlyDate.setText("今日已领取");
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 100 is the one used for UserAuthFragment. The screen reloads only when that
        // fragment returns result 200; any other result leaves the screen unchanged.
        if (requestCode == 100) {
            if (resultCode == 200) {
                initData();
            }
        }
    }

    /**
     * Public entry point for other code to reload the screen; it does the same work as initData.
     */
    public void refresh() {
        initData();
    }
}
