/*
 * Shows the user's sign-in streak on a calendar and lets them sign in once per day. initData
 * requests the sign record, and the observer registered in initView turns record replies, sign-in
 * replies and error replies into UI updates. setupUI marks the streak days, fills the texts and
 * enables the button only when the last sign-in was not today. A successful sign-in also reports a
 * score change to the SDK callback and shows the rewards in a toast.
 */
package commune.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.TransformUtils;
import commune.bean.GuildSignRecordItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;
import commune.widget.SignCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公社签到
 *
 */

public class GuildSignInFragment extends BaseDetailFragment implements View.OnClickListener {

    private TextView mTvTime;
    private TextView mTvSignDay;
    private SignCalendar mSignCalendar;
    private TextView mTvReward;
    private TextView mBtnSign;
    /**
     * Holds the record from the last record reply; a sign-in reply redraws the screen without
     * replacing it.
     */
    private GuildSignRecordItem item;


    public GuildSignInFragment() {
    }

    public static GuildSignInFragment newInstance() {
        Bundle args = new Bundle();
        GuildSignInFragment fragment = new GuildSignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guild_sign_in;
    }

    @Override
    protected CharSequence setTitleText() {
        return "签到";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // All three event kinds go to the same observer; they are registered here and removed in
        // onDestroyView.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_SIGNRECORDV2_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_SIGNIN_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);

        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvSignDay = (TextView) view.findViewById(R.id.tv_sign_day);
        mSignCalendar = (SignCalendar) view.findViewById(R.id.sign_calendar);
        mTvReward = (TextView) view.findViewById(R.id.tv_reward);
        mBtnSign = (TextView) view.findViewById(R.id.btn_sign);
        mBtnSign.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The stored user id is parsed as an int, so a non-numeric id throws here.
        EMMessageController.sendGetSignRecordMessage(Integer.parseInt(AppContext.getInstance().getUserID()));
    }


    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            switch (eventType) {
                case MessageDefine.CMD_COMMUNE_SIGNRECORDV2_RESULT:
                    // Errors from decoding the record or from setupUI, including a ParseException
                    // on addTime, are caught and only logged.
                    try {
                        item = new GuildSignRecordItem(message);
                        setupUI(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_SIGNIN_RESULT:
                    try {
                        GuildSignRecordItem recordItem = new GuildSignRecordItem(message);
                        setupUI(recordItem);
                        // Sends {"type":"changeScore","score":"0"}, with the score as the string
                        // "0", to the SDK callback before the toast shows both rewards.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "changeScore");
                        jsonObject.put("score", 0 + "");
                        CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
                        ToastUtils.showShortToast("签到成功!" + "贡献+" + recordItem.reward + ",金币+" + recordItem.goldReward);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_ERROR:
                    // The error text decoded from the reply is shown unchanged in a toast.
                    LoginFail loginFail = new LoginFail(message);
                    String errorMessage = loginFail.erorMessage;
                    ToastUtils.showShortToast(errorMessage);
                    break;

            }
        }
    };

    /**
     * Throws ParseException when addTime does not match the pattern, and the observer catches it.
     * For example, signDays 3 with addTime today marks today and the two days before it. If
     * addTime is from an earlier day, only the two days before today are marked.
     */
    private void setupUI(GuildSignRecordItem item) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        mTvTime.setText(df.format(new Date(System.currentTimeMillis())));
        int signDays = item.signDays;
        List<String> signDates = new ArrayList<>();
        Date day = new Date(System.currentTimeMillis());
        if (signDays >= 1 && !TextUtils.isEmpty(item.addTime)) {
            SimpleDateFormat simpleDateFormat = null;

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date lastSignTime = simpleDateFormat.parse(item.addTime);
            if (TransformUtils.isToday(lastSignTime)) {
                signDates.add(df.format(day));
            }
        }
        // Starting at 1 means signDays of 0 or 1 adds no past days; each step moves day back by
        // one from the value left by the step before.
        for (int i = 1; i < signDays; i++) {
            day = getPreviousDay(day);
            signDates.add(df.format(day));
        }
        mSignCalendar.addMarks(signDates, 0);
        mTvSignDay.setText(signDaysText(String.valueOf(item.signDays)));
        mTvReward.setText(rewardText("+" + item.reward + "贡献值+" + item.goldReward + "金币"));

        // An empty addTime means no sign-in is on record, so the button stays enabled.
        if (!TextUtils.isEmpty(item.addTime)) {
            SimpleDateFormat simpleDateFormat = null;

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date lastSignTime = simpleDateFormat.parse(item.addTime);
            if (TransformUtils.isToday(lastSignTime)) {
                mBtnSign.setEnabled(false);
            } else {
                mBtnSign.setEnabled(true);
            }
        } else {
            mBtnSign.setEnabled(true);
        }
        showContent();
    }

    /**
     * Calendar carries the subtraction across month and year boundaries, so the first of a month
     * gives the last day of the previous month.
     */
    public static Date getPreviousDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }


    /**
     * Inserts the value into an HTML string with a highlight colour around it, which Html.fromHtml
     * renders as styled text.
     */
    public Spanned signDaysText(String str) {
        return Html.fromHtml(String.format("您已经连续签到 <font color='#fe7004'>%s</font> 天", str));
    }

    public Spanned rewardText(String str) {
        return Html.fromHtml(String.format("今日签到可获得   <font color='#fe7004'>%s</font>", str));
    }

    /**
     * Only the sign button uses this listener, so every click sends a sign-in request with the
     * stored guild id, user id and device IMEI, and the result comes back through observer.
     */
    @Override
    public void onClick(View v) {
        int guildId = AppInfoManager.getInstance().getGuildLoginItem().guildId;
        int userId = AppInfoManager.getInstance().getGuildLoginItem().userId;
        EMMessageController.sendGuildSignInMessage(guildId, userId, TDevice.getIMEI());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_SIGNRECORDV2_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_SIGNIN_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }
}
