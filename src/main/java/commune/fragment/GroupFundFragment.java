/*
 * Shows the commune fund total and the current user's daily claim, and lets the user claim,
 * recharge, or open the fund detail and claim-for-others screens. initData sends a fund request
 * for the stored guild and user. Replies come to one observer that initView registers for four
 * codes. A fund-info reply chooses between the recharge button and the claim panel, and a claim
 * result greys out the panel. Errors become toasts, and a refresh code rereads the total from
 * AppInfoManager. fundItem is set by the fund-info reply and read by later claim results and
 * clicks, so that reply is expected first.
 */
package commune.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.bean.GuildFundItem;
import commune.bean.GuildFundOperatorResult;
import commune.bean.GuildInfo;
import commune.bean.GuildLoginItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

public class GroupFundFragment extends BaseDetailFragment implements View.OnClickListener {

    private LinearLayout mLlOperator;
    private TextView mTvFundTotal;
    private TextView mTvFundDesc;
    private Button mBtnOperator;
    private TextView mTvEnter;
    private TextView mTvFund;
    private View mIvReceived;
    /**
     * Last fund-info reply, null until one arrives; its receivePar and receiveOutTime feed the
     * claim text and the claim request.
     */
    private GuildFundItem fundItem;

    public static GroupFundFragment newInstance() {
        Bundle args = new Bundle();
        GroupFundFragment fragment = new GroupFundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_fund;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公社基金";
    }

    @Override
    public int setMenuDrawable() {
        return R.drawable.icon_guild_fund_detail;
    }

    @Override
    public void doMenuClick(View view) {
        super.doMenuClick(view);
        // The menu icon opens the fund detail list.
        start(GuildFundDetailFragment.newInstance());
    }

    @Override
    public void initView(View view) {
        mTvFundTotal = (TextView) view.findViewById(R.id.tv_fund_total);
        mBtnOperator = (Button) view.findViewById(R.id.btn_operator);
        mLlOperator = (LinearLayout) view.findViewById(R.id.ll_operator);
        mTvFundDesc = (TextView) view.findViewById(R.id.tv_fund_desc);
        mTvEnter = (TextView) view.findViewById(R.id.tv_enter);
        mTvFund = (TextView) view.findViewById(R.id.tv_fund);
        mIvReceived = view.findViewById(R.id.iv_received);
        mBtnOperator.setOnClickListener(this);
        mTvEnter.setOnClickListener(this);
        mLlOperator.setOnClickListener(this);
        GuildLoginItem guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
        // An identity of 500 or above shows the tv_enter link to the claim-for-others screen, for
        // example 500 shows it and 499 does not; below that the link keeps its layout visibility.
        if (guildLoginItem.guildIdentity >= 500) {
            mTvEnter.setVisibility(View.VISIBLE);
        }
        // Registered here rather than in onViewCreated; onDestroyView removes the same four codes,
        // so add or drop a code in both places together.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_GOLDINFO_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_REFRESH_GUILD_FUND, observer);
    }

    @Override
    public void initData() {
        super.initData();
        GuildInfo guildInfo = AppInfoManager.getInstance().getGuildInfo();
        int guildId = guildInfo.getGuildId();
        // The stored user id is a string parsed to int here; Integer.parseInt throws
        // NumberFormatException on a non-numeric value.
        int userId = Integer.parseInt(AppContext.getInstance().getUserID());
        EMMessageController.sendGuildFundMessage(guildId, userId);
    }

    private void onMessageError(LoginFail loginFail) {
        ToastUtils.showShortToast(loginFail.getErorMessage());
    }

    public void onMessageSuccess(int eventCode, byte[] message) {
        switch (eventCode) {
            case MessageDefine.CMD_COMMUNE_GOLDINFO_RESULT:
                fundItem = new GuildFundItem(message);
                mTvFundTotal.setText(String.valueOf(fundItem.fundPar));
                int fundStatus = fundItem.fundStatus;
                // fundStatus 0 shows only the recharge button; any other value shows the claim
                // panel, and dayCount then decides whether today's claim is still open (0) or
                // already done.
                if (fundStatus == 0) {
                    mBtnOperator.setVisibility(View.VISIBLE);
                    mLlOperator.setVisibility(View.GONE);
                } else {
                    int dayCount = fundItem.dayCount;
                    if (dayCount == 0) {
                        // 可以领取
                        mBtnOperator.setVisibility(View.GONE);
                        mLlOperator.setVisibility(View.VISIBLE);
                        mTvFund.setText("点击领取");
                        // For example, receivePar 100 and receiveOutTime 5 render as 今日可领取100金币
                        // 剩余5天.
                        mTvFundDesc.setText("今日可领取" + fundItem.receivePar + "金币  剩余" + fundItem.receiveOutTime + "天");
                        mLlOperator.setEnabled(true);
                        mTvFund.setEnabled(true);
                        mTvFundDesc.setEnabled(true);
                    } else {
                        //不可领取
                        mBtnOperator.setVisibility(View.GONE);
                        mLlOperator.setVisibility(View.VISIBLE);
                        // receiveId 0 selects the 已领取 label and any other value selects 已代领;
                        // either way the panel is disabled.
                        if (fundItem.receiveId == 0) {
                            mTvFund.setText("已领取");
                        } else {
                            mTvFund.setText("已代领");
                        }
                        mTvFundDesc.setText("今日可领取" + fundItem.receivePar + "金币  剩余" + fundItem.receiveOutTime + "天");
                        mLlOperator.setEnabled(false);
                        // mIvReceived is only ever made visible in this fragment and never hidden
                        // again, so it stays shown once set.
                        mIvReceived.setVisibility(View.VISIBLE);
                        mTvFund.setEnabled(false);
                        mTvFundDesc.setEnabled(false);
                    }
                }
                break;
            case MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT:
                GuildFundOperatorResult operatorResult = new GuildFundOperatorResult(message);
                // operatorUserId 0 selects the 已领取 label and is the only case that passes a
                // changeScore JSON with score "0" to CloudGameSDK.getInstance().onCallback; other
                // ids get 已代领 with no callback.
                if (operatorResult.operatorUserId == 0) {
                    mBtnOperator.setVisibility(View.GONE);
                    mLlOperator.setVisibility(View.VISIBLE);
                    mTvFund.setText("已领取");
                    // The description reuses the values from the last fund-info reply, because the
                    // claim result only supplies the operator id.
                    mTvFundDesc.setText("今日可领取" + fundItem.receivePar + "金币  剩余" + fundItem.receiveOutTime + "天");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "changeScore");
                    jsonObject.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(jsonObject.toString());

                } else {
                    mBtnOperator.setVisibility(View.GONE);
                    mLlOperator.setVisibility(View.VISIBLE);
                    mTvFund.setText("已代领");
                    mTvFundDesc.setText("今日可领取" + fundItem.receivePar + "金币  剩余" + fundItem.receiveOutTime + "天");
                }
                mIvReceived.setVisibility(View.VISIBLE);
                mLlOperator.setEnabled(false);
                mTvFund.setEnabled(false);
                mTvFundDesc.setEnabled(false);
                break;
            case MessageDefine.CMD_COMMUNE_ERROR:
                LoginFail loginFail = new LoginFail(message);
                ToastUtils.showShortToast(loginFail.getErorMessage());
                break;
            case MessageDefine.CMD_COMMUNE_REFRESH_GUILD_FUND:
                // The total comes from AppInfoManager's cached GuildInfo, not from the event
                // payload.
                mTvFundTotal.setText(String.valueOf(AppInfoManager.getInstance().getGuildInfo().getGuildAccumulationFund()));
                break;
        }
        // The content view is shown after every code this method handles.
        showContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_operator) {
            // The recharge screen opens only while fundStatus is 0, the same state in which this
            // button is shown.
            if (fundItem.fundStatus == 0) {
                start(RechargeCenterFragment.newInstance(true));
            }
        } else if (id == R.id.tv_enter) {
            start(GuildFundReceiveFragment.newInstance());
        } else if (id == R.id.ll_operator) {
            if (fundItem != null) {
                // Sends 0, the user's parsed id and the receivePar from the last fund-info reply;
                // the null check makes a tap before the first fund-info reply do nothing.
                EMMessageController.sendReceiveFundMessage(0, Integer.parseInt(AppContext.getInstance().getUserID()), fundItem.receivePar);
            }
        }

    }

    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventCode, byte[] message) {
            // Event 850 is turned into a toast. Every other registered code is handled by
            // onMessageSuccess; 819 only while this screen shows (under 月卡代领 it answers his claims for others).
            if (eventCode == MessageDefine.CMD_COMMUNE_ERROR) {
                LoginFail loginFail = new LoginFail(message);
                onMessageError(loginFail);
            } else if (eventCode != MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT || !isHidden()) {
                onMessageSuccess(eventCode, message);
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the four codes that initView registered; in this fragment onDestroyView pairs
        // with initView, not with onViewCreated.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_GOLDINFO_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_GOLDOPERATION_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_REFRESH_GUILD_FUND, observer);
    }
}
