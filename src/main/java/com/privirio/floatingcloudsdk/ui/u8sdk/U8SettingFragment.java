/*
 * Shows a settings screen with music and sound-effect toggles, a version label, and rows for
 * sharing, help and switching account. Each toggle's state is kept as an "on"/"off" string in
 * SharedPreferencesManager and read back in initView, where a missing key counts as "on". Every
 * toggle change saves the new state and sends a JSON message to CloudGameSDK.onCallback, so the
 * host stays in step with the stored setting. The share and help rows open other fragments through
 * start, and the switch-account button notifies the host and then closes the SDK.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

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
import com.privirio.floatingcloudsdk.ui.About91YFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.InviteFriendFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;

/**
 * @desc 设置
 */
public class U8SettingFragment extends HomeFragment {

    /**
     * Preference key for the music toggle; initView reads it and the checked-change listener
     * writes it.
     */
    private static final String MUSIC_SETTING = "music_setting";

    private static final String SOUND_EFFECT_SETTING = "sound_effect_setting";

    private SharedPreferencesManager spInstance;
    private SwitchCompat mSettingMusic;
    private SwitchCompat mSettingEffect;
    private View mSettingShare;
    private TextView mTvVersion;
    private Button mBtnSwitch;
    private View mSettingHelp;

    public static U8SettingFragment newInstance() {
        Bundle args = new Bundle();
        U8SettingFragment fragment = new U8SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_setting;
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
        spInstance = SharedPreferencesManager.getInstance();
        String musicStatus = spInstance.getString(MUSIC_SETTING, "on");
        String effectStatus = spInstance.getString(SOUND_EFFECT_SETTING, "on");
        mSettingMusic = (SwitchCompat) view.findViewById(R.id.sw_setting_music);
        // The listener is attached before setChecked, so if the restored state differs from the
        // switch's initial checked state, onCheckedChanged fires on screen open, re-saves the same
        // value and sends a setSound or setSoundEffect callback.
        mSettingMusic.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingMusic.setChecked(TextUtils.equals(musicStatus, "on") ? true : false);
        mSettingEffect = (SwitchCompat) view.findViewById(R.id.sw_setting_effect);
        mSettingEffect.setOnCheckedChangeListener(onCheckedChangeListener);
        mSettingEffect.setChecked(TextUtils.equals(effectStatus, "on") ? true : false);
        mSettingShare = view.findViewById(R.id.ll_setting_share);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        String versionStr = String.format("版本号 %s", TDevice.getVersionName() + "." + AppContext.getInstance().getGameInfo().getUnionID() + "." + AppContext.getInstance().getGameInfo().getSiteID());
        mTvVersion.setText(versionStr);
        mSettingHelp = view.findViewById(R.id.ll_setting_help);
        mBtnSwitch = (Button) view.findViewById(R.id.btn_switch_account);
        mBtnSwitch.setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_share).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_setting_help).setOnClickListener(onClickListener);

    }

    /**
     * Only three views register this listener, so the final else branch is reached only by the
     * help row and opens About91YFragment.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_setting_share) {
                start(InviteFriendFragment.newInstance());
            } else if (id == R.id.btn_switch_account) {
                JSONObject dataObject = new JSONObject();
                dataObject.put("type", "changeUser");
                // The changeUser callback goes out before finishSDK, so the host is told about the
                // account switch before the SDK shuts down.
                CloudGameSDK.getInstance().onCallback(dataObject.toJSONString());
                CloudGameSDK.getInstance().finishSDK();
            } else {
                start(About91YFragment.newInstance());
            }

        }
    };

    /**
     * Only the two switches register this listener, so any id other than the music switch is
     * handled as the sound-effect switch; the state is sent as the string "true" or "false", e.g.
     * {"type":"setSound","state":"false"}.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            JSONObject dataObject = new JSONObject();
            if (compoundButton.getId() == R.id.sw_setting_music) {
                dataObject.put("type", "setSound");
                if (b) {
                    spInstance.saveValue(MUSIC_SETTING, "on");
                    dataObject.put("state", "true");

                } else {
                    spInstance.saveValue(MUSIC_SETTING, "off");
                    dataObject.put("state", "false");
                }
                CloudGameSDK.getInstance().onCallback(dataObject.toJSONString());
            } else {
                dataObject.put("type", "setSoundEffect");
                if (b) {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "on");
                    dataObject.put("state", "true");
                } else {
                    spInstance.saveValue(SOUND_EFFECT_SETTING, "off");
                    dataObject.put("state", "false");
                }
                CloudGameSDK.getInstance().onCallback(dataObject.toJSONString());
            }
        }
    };


}
