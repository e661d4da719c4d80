/*
 * Settings screen that stores the music and sound-effect switches in SharedPreferencesManager and
 * reports each change to the game through CloudGameSDK.onCallback as a small JSON message.
 * initView restores both switches from the stored "on"/"off" strings and shows a version label. It
 * also wires the invite, help and switch-account entries to one click listener. Switching account
 * sends a changeUser message and then closes the SDK.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.utils.TDevice;

public class SettingFragment extends HomeFragment {

    /**
     * Preference keys whose values are the strings "on" or "off". A missing key reads as "on".
     */
    private static final String MUSIC_SETTING = "music_setting";//音乐设置
    private static final String SOUND_EFFECT_SETTING = "sound_effect_setting";//音效设置
    private SharedPreferencesManager spInstance;
    private SwitchCompat mSettingMusic;//音乐
    private SwitchCompat mSettingEffect;//音效
    private View mSettingShare;//邀请好友

    private TextView mTvVersion;//游戏版本

    private View mSettingHelp;//帮助

    private Button mBtnSwitch;//切换账号

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "设置";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Both switches default to on when nothing is stored yet.
        spInstance = SharedPreferencesManager.getInstance();
        String musicStatus = spInstance.getString(MUSIC_SETTING, "on");
        String effectStatus = spInstance.getString(SOUND_EFFECT_SETTING, "on");

        mSettingMusic = (SwitchCompat) view.findViewById(R.id.sw_setting_music);
        // The listener is attached before setChecked. So if the restored state differs from the
        // switch's current state, the listener runs, re-saves the value and sends the matching
        // callback to the game.
        mSettingMusic.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingMusic.setChecked(TextUtils.equals(musicStatus, "on"));

        mSettingEffect = (SwitchCompat) view.findViewById(R.id.sw_setting_effect);
        mSettingEffect.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingEffect.setChecked(TextUtils.equals(effectStatus, "on"));

        mSettingShare = view.findViewById(R.id.ll_setting_share);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        // Joins the app version name, union ID and site ID with dots, so version name V, union ID
        // 3 and site ID 4 give "版本号 V.3.4".
        String versionName = String.format("版本号 %s", TDevice.getVersionName() + "." + AppContext.getInstance().getGameInfo().getUnionID()
                + "." + AppContext.getInstance().getGameInfo().getSiteID());
        mTvVersion.setText(versionName);

        mSettingHelp = view.findViewById(R.id.ll_setting_help);

        mBtnSwitch = (Button) view.findViewById(R.id.btn_switch_account);
        mBtnSwitch.setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_share).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_help).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_setting_share) {
                start(InviteFriendFragment.newInstance());//邀请好友
            } else if (id == R.id.btn_switch_account) {//切换账号
                JSONObject obj = new JSONObject();
                obj.put("type", "changeUser");
                CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                CloudGameSDK.getInstance().finishSDK();
            } else {
                start(About91YFragment.newInstance());//帮助
            }
        }
    };

    /**
     * Shared by both switches: the music id produces type setSound and any other id produces
     * setSoundEffect. Each carries state "true" or "false" as a string, and the preference is
     * saved before the callback is sent.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            JSONObject obj = new JSONObject();
            if (buttonView.getId() == R.id.sw_setting_music) {//音乐开关
                obj.put("type", "setSound");
                if (isChecked) {
                    spInstance.saveValue(MUSIC_SETTING, "on");
                    obj.put("state", "true");
                } else {
                    spInstance.saveValue(MUSIC_SETTING, "off");
                    obj.put("state", "false");
                }
                CloudGameSDK.getInstance().onCallback(obj.toJSONString());
            } else {//音效开关
                obj.put("type", "setSoundEffect");
                if (isChecked) {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "on");
                    obj.put("state", "true");
                } else {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "off");
                    obj.put("state", "false");
                }
                CloudGameSDK.getInstance().onCallback(obj.toJSONString());
            }
        }
    };
}
