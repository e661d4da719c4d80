/*
 * Shows a bottom-anchored menu dialog of eight entries, each with a badge view, and reports
 * choices through a single callback. The constructor inflates the layout, wires every entry to the
 * dialog's own click handler and collects the badges. onCreate then sizes the window to the
 * display width and requests menu status from the network. The reply is parsed into a list of
 * Type/Num maps, and refreshUI shows the badge for each type whose count is above zero. Clicks
 * report the entry's view id, while touches outside the content and the back key report 0, so one
 * listener handles both selection and dismissal.
 */
package com.privirio.floatingcloudsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * Extends CommonDialog for the window and acts as the click listener for every menu entry, so all
 * selections funnel into onClick.
 */
public class MenuDialog extends CommonDialog implements View.OnClickListener {
    /**
     * Kept as a field because its starting visibility depends on AppConfig.isCheck(); the show_
     * methods still look entries up by id each time.
     */
    private View mllChargeCenter;
    /**
     * Badge views, one per entry, shown or hidden only by refreshUI according to the
     * server-reported count for that entry's type.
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
     * 菜单项点击
     */
    private OnMenuItemClick mListener;

    /**
     * Inflated in a field initializer, which runs after the superclass constructor returns, so the
     * dialog's inflater is available and the view is ready before the constructor body uses it.
     */
    private View mContentView = getLayoutInflater().inflate(R.layout.sdk_dialog_show_menu, null, false);

    public MenuDialog(Context context) {
        this(context, R.style.dialog_bottom_v2);
    }

    public MenuDialog(Context context, int defStyle) {
        super(context, defStyle);

        View rlPlane = mContentView.findViewById(R.id.rl_plane);
        // Alpha 200 of 255 leaves the panel background about 78% opaque, so what lies behind shows
        // through slightly.
        rlPlane.getBackground().setAlpha(200);

        mllChargeCenter = mContentView.findViewById(R.id.ll_charge_center);
        // The charge centre entry starts hidden whenever AppConfig.isCheck() is true.
        // show_charge_center can override this later.
        mllChargeCenter.setVisibility(AppConfig.isCheck() ? View.GONE : View.VISIBLE);
        // Every entry uses this dialog as listener, so onClick receives the entry's own layout id,
        // for example R.id.ll_safe_box.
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

        setContent(mContentView, 0);
    }

    /**
     * true makes the entry visible and false removes it from the layout (GONE). The same applies to
     * every show_ method below.
     */
    public void show_charge_center(boolean isShow) {
        // Looks the view up again instead of using mllChargeCenter; both refer to the same view,
        // so calling this after construction overrides the AppConfig.isCheck() default.
        mContentView.findViewById(R.id.ll_charge_center).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_cloud_message(boolean isShow) {
        mContentView.findViewById(R.id.ll_cloud_message).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_safe_box(boolean isShow) {
        mContentView.findViewById(R.id.ll_safe_box).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_game_mission(boolean isShow) {
        mContentView.findViewById(R.id.ll_game_mission).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_user_center(boolean isShow) {
        mContentView.findViewById(R.id.ll_user_center).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_huodong(boolean isShow) {
        mContentView.findViewById(R.id.ll_huodong).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_servers_center(boolean isShow) {
        mContentView.findViewById(R.id.ll_servers_center).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void show_setting(boolean isShow) {
        mContentView.findViewById(R.id.ll_setting).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the layout's own semi-transparent panel show,
        // with no default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Anchors the window to the bottom edge and stretches it to the full pixel width of the
        // default display.
        p.gravity = Gravity.BOTTOM;
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        initData();
    }

    private void initData() {
        // The reply is delivered to getMenuStatusHandler, which updates the badges.
        CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
    }

    CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // An empty body is ignored; any exception from parsing or from refreshUI, such as a
            // null result, a missing Type or a non-numeric Num, is caught and only printed,
            // leaving badges after the failing entry unchanged.
            if (!TextUtils.isEmpty(mjson)) {
                try {
                    GameMenuItems menuStatus = XmlUtil.parserGameItems(mjson);
                    // The result code is compared as the string "10000"; any other value shows a
                    // short toast and leaves the badges as they are.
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
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
        }
    });

    /**
     * Each entry is a map with a string Type from "1" to "8", in order charge center, cloud
     * message, safe box, game mission, user center, huodong, servers center, setting, and a string
     * Num count. For example {Type: "3", Num: "2"} parses to 2 and shows the safe box badge, while
     * Num "0" hides it with GONE. Other types are logged and skipped, and if a type repeats, its
     * last entry wins.
     */
    private void refreshUI(List<Map<String, Object>> menuStatusList) {
        if (menuStatusList != null) {
            for (int i = 0; i < menuStatusList.size(); i++) {
                // Logged at error level for every entry; toString throws if Type is absent, which
                // the caller's catch absorbs.
                Log.e("menu-status-", menuStatusList.get(i).get("Type").toString());
                // equals compares against a String, so a Type stored as a number would match none
                // of the branches.
                if (menuStatusList.get(i).get("Type").equals("1")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int charge_message_count = Integer.parseInt(num);
                    mBadgerChargeCenter.setVisibility(charge_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("2")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int cloud_message_count = Integer.parseInt(num);
                    mBadgerCloudMessage.setVisibility(cloud_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("3")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int safebox_message_count = Integer.parseInt(num);
                    mBadgerSafeBox.setVisibility(safebox_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("4")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int gametask_message_count = Integer.parseInt(num);
                    mBadgerGameMission.setVisibility(gametask_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("5")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int usercenter_message_count = Integer.parseInt(num);
                    mBadgerUserCenter.setVisibility(usercenter_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("6")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int huodong_message_count = Integer.parseInt(num);
                    mBadgerHuoDong.setVisibility(huodong_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("7")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int server_message_count = Integer.parseInt(num);
                    mBadgerServersCenter.setVisibility(server_message_count > 0 ? View.VISIBLE : View.GONE);
                }
                if (menuStatusList.get(i).get("Type").equals("8")) {
                    String num = (String) menuStatusList.get(i).get("Num");
                    int setting_message_count = Integer.parseInt(num);
                    mBadgerSetting.setVisibility(setting_message_count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Only one listener is held; a new one replaces the previous, and null stops all callbacks.
     */
    public void setOnMenuItemClickListener(OnMenuItemClick lis) {
        this.mListener = lis;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; closing after a selection is left to the
        // listener.
        final int id = v.getId();
        if (mListener != null) {
            mListener.onMenuItemClick(id);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event before normal dispatch, so a single gesture outside the
        // content can call the listener with 0 several times, once per down, move or up event.
        if (mContentView != null) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            // getGlobalVisibleRect fills the rect with the screen bounds of the content's visible
            // part; a point outside it counts as a touch outside the menu.
            Rect rect = new Rect();
            mContentView.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (mListener != null) {
                    mListener.onMenuItemClick(0);
                }
            }
        }

        // The event is still passed on, so the default dialog handling runs as well.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is reported as 0 before the default handling, the same as an outside touch;
            // other keys pass straight through.
            case KeyEvent.KEYCODE_BACK:
                if (mListener != null) {
                    mListener.onMenuItemClick(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Callback shared by selection and dismissal; callers tell them apart by checking for 0.
     */
    public interface OnMenuItemClick {
        /**
         * id is the clicked item's view id, or 0 when the menu is being dismissed.
         */
        void onMenuItemClick(int id);
    }
}
