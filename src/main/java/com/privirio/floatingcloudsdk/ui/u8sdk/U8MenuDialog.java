/*
 * Shows a full-width menu dialog anchored to the bottom of the screen, with eight entries, each
 * with its own badge view. When the dialog is created it requests menu status through
 * CloudNetEngine.doGetMenuStatus. The response is parsed into a list of maps, and refreshUI turns
 * each map's "Type" and "Num" into the visibility of one badge. Taps on an entry pass that entry's
 * view id to a single OnMenuItemClick listener. A touch outside the content view or a released
 * back key passes 0 to the same listener instead.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.utils.XmlUtil;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import java.util.List;
import java.util.Map;

public class U8MenuDialog extends CommonDialog implements View.OnClickListener {


    /**
     * Kept as a field because its visibility depends on AppConfig.isCheck(). While that is true
     * the charge entry is GONE, but it still gets a click listener.
     */
    private View mllChargeCenter;
    /**
     * The badge views are changed only by refreshUI. Until a status response arrives they keep
     * whatever visibility the layout gives them.
     */
    private View mBadgerChargeCenter;
    private View mBadgerCloudMessage;
    private View mBadgerSafeBox;
    private View mBadgerGameMission;
    private View mBadgerUserCenter;
    private View mBadgerHuoDong;
    private View mBadgerServersCenter;
    private View mBadgerSetting;

    /**
     * Runs refreshUI only when the body is non-empty and its result equals "10000". Any other
     * result shows a toast. An empty or null body does nothing. Any exception from parsing or from
     * refreshUI is caught and printed, so badges already updated keep their new state and the rest
     * keep their old one.
     */
    CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson))
                try {
                    GameMenuItems menuStatus = XmlUtil.parserGameItems(mjson);
                    if (menuStatus.getResult().equals("10000")) {
                        List<Map<String, Object>> menuStatusList = menuStatus.getGameMenuList();
                        refreshUI(menuStatusList);
                    } else {
                        ToastUtils.showShortToast("菜单状态获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });
    /**
     * Kept so dispatchTouchEvent can hit-test touches against the menu's visible area.
     */
    private View mContentView;

    /**
     * Uses the dialog_bottom_v2 style as the default theme.
     */
    public U8MenuDialog(Context context) {
        this(context, R.style.dialog_bottom_v2);
    }

    public U8MenuDialog(Context context, int defStyle) {
        super(context, defStyle);
        mContentView = getLayoutInflater().inflate(R.layout.u8_sdk_dialog_show_menu, null, false);
        View rlPlane = mContentView.findViewById(R.id.rl_plane);
        // Drawable alpha runs from 0 to 255, so 200 makes the panel background about 78% opaque
        // (200 / 255 ≈ 0.78).
        rlPlane.getBackground().setAlpha(200);
        mllChargeCenter = mContentView.findViewById(R.id.ll_charge_center);
        mllChargeCenter.setVisibility(AppConfig.isCheck() ? View.GONE : View.VISIBLE);
        mllChargeCenter.setOnClickListener(this);
        mContentView.findViewById(R.id.ll_cloud_message).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_safe_box).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_game_mission).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_user_center).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_huodong).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_servers_center).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_setting).setOnClickListener(this);

        mBadgerChargeCenter = mContentView.findViewById(R.id.iv_badger_charge_center);
        mBadgerCloudMessage = mContentView.findViewById(R.id.iv_badger_cloud_message);
        mBadgerSafeBox = mContentView.findViewById(R.id.iv_badger_safe_box);
        mBadgerGameMission = mContentView.findViewById(R.id.iv_badger_game_mission);
        mBadgerUserCenter = mContentView.findViewById(R.id.iv_badger_user_center);
        mBadgerHuoDong = mContentView.findViewById(R.id.iv_badger_huodong);
        mBadgerServersCenter = mContentView.findViewById(R.id.iv_badger_servers_center);
        mBadgerSetting = mContentView.findViewById(R.id.iv_badger_setting);

        // The view is inflated with no parent and then handed to CommonDialog.setContent.
        setContent(mContentView, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the layout's own background is drawn behind
        // the menu.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Together with Gravity.BOTTOM, a width equal to the display width stretches the dialog
        // across the bottom edge.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        // The status request goes out from onCreate, which Dialog runs once per instance when it
        // is first created or shown. A reused instance does not refresh its badges.
        initData();
    }

    private void initData() {

        CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
    }

    /**
     * 刷新出该点的界面
     * @param menuStatusList
     */
    private void refreshUI(List<Map<String, Object>> menuStatusList) {
        // Each map is matched on its "Type" string against "1" to "8", and the matching badge
        // shows when "Num" parses above zero. For example, {Type:"3", Num:"2"} shows the safe-box
        // badge, and Num "0" hides it. Unknown types are skipped, and for duplicate types the
        // later entry wins. A Num that is not an integer throws NumberFormatException into the
        // handler's catch, which stops the loop, so later entries are not applied.
        if (menuStatusList != null) {
            for (int i = 0; i < menuStatusList.size(); i++) {
                if (menuStatusList.get(i).get("Type").equals("1")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int charge_message_count = Integer.parseInt(ss);
                    mBadgerChargeCenter.setVisibility(charge_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("2")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int cloud_message_count = Integer.parseInt(ss);
                    mBadgerCloudMessage.setVisibility(cloud_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("3")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int safebox_message_count = Integer.parseInt(ss);
                    mBadgerSafeBox.setVisibility(safebox_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("4")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int gametask_message_count = Integer.parseInt(ss);
                    mBadgerGameMission.setVisibility(gametask_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("5")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int usercenter_message_count = Integer.parseInt(ss);
                    mBadgerUserCenter.setVisibility(usercenter_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("6")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int huodong_message_count = Integer.parseInt(ss);
                    mBadgerHuoDong.setVisibility(huodong_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("7")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int server_message_count = Integer.parseInt(ss);
                    mBadgerServersCenter.setVisibility(server_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("8")) {
                    String ss = (String) menuStatusList.get(i).get("Num");
                    int setting_message_count = Integer.parseInt(ss);
                    mBadgerSetting.setVisibility(setting_message_count > 0 ? View.VISIBLE : View.GONE);
                }

            }

        }
    }

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    public void setOnMenuItemClickListener(OnMenuItemClick listener) {
        this.mListener = listener;
    }

    private OnMenuItemClick mListener;

    /**
     * Forwards the tapped entry's resource id. Clicks are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener != null) mListener.onMenuItemClick(id);
    }

    /**
     * The event's x and y are checked against the content view's global visible rect. Every event
     * outside it reports 0, including down, move and up, so one outside gesture can report 0
     * several times. The event is still passed to super in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mContentView != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect();
            mContentView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (mListener != null) {
                    mListener.onMenuItemClick(0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The back key reports 0 on key-up, and super.onKeyUp still runs, so the dialog's own back
     * handling also applies.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mListener != null)
                    mListener.onMenuItemClick(0);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The listener receives either an entry's view id or 0, which the touch and back-key handlers
     * send for "outside the menu".
     */
    public interface OnMenuItemClick {
        void onMenuItemClick(int id);
    }
}
