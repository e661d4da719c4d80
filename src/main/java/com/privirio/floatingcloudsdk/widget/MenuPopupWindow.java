/*
 * Shows a full-width bottom popup menu of eight entries, each with its own badge, and forwards
 * entry clicks to one listener by view id. showPopupWindow builds the view and the PopupWindow,
 * then asks the server for the menu status. The popup appears only when that response arrives with
 * result "10000", after its entries have set the badges. Opening and dismissing fade the host
 * Activity window's alpha between 1.0 and 0.5, so the Context must be an Activity.
 */
package com.privirio.floatingcloudsdk.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import java.util.List;
import java.util.Map;

public class MenuPopupWindow implements View.OnClickListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View popupWindow_view;
	private OnMenuItemClick mListener;
	private View mllChargeCenter;
	//各菜单项的消息角标
	private View mBadgerChargeCenter, mBadgerCloudMessage, mBadgerSafeBox,
			mBadgerGameMission, mBadgerUserCenter,mBadgerHuoDong,mBadgerServersCenter,mBadgerSetting;

	public MenuPopupWindow(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call inflates a fresh view, creates a new PopupWindow that replaces the previous
	 * fields, then starts the status request. Nothing is shown directly here.
	 */
	public void showPopupWindow() {
		popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.sdk_dialog_show_menu, null, false);

		mllChargeCenter = popupWindow_view.findViewById(R.id.ll_charge_center);
		
		//isCheck 为 true 时隐藏充值入口
		mllChargeCenter.setVisibility(AppConfig.isCheck() == true ? View.GONE : View.VISIBLE);
				
		// All eight rows share this class as their click listener, and onClick tells them apart by
		// view id.
		mllChargeCenter.setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_cloud_message).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_safe_box).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_game_mission).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_user_center).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_huodong).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_servers_center).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.ll_setting).setOnClickListener(this);

		mBadgerChargeCenter = popupWindow_view.findViewById(R.id.iv_badger_charge_center);
		mBadgerCloudMessage = popupWindow_view.findViewById(R.id.iv_badger_cloud_message);
		mBadgerSafeBox = popupWindow_view.findViewById(R.id.iv_badger_safe_box);
		mBadgerGameMission = popupWindow_view.findViewById(R.id.iv_badger_game_mission);
		mBadgerUserCenter = popupWindow_view.findViewById(R.id.iv_badger_user_center);
		mBadgerHuoDong = popupWindow_view.findViewById(R.id.iv_badger_huodong);
		mBadgerServersCenter = popupWindow_view.findViewById(R.id.iv_badger_servers_center);
		mBadgerSetting = popupWindow_view.findViewById(R.id.iv_badger_setting);

		mPopupWindow = new PopupWindow(popupWindow_view,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.dialog_bottom_v2);
		// A non-null background lets touches outside the popup, or the back key, close it on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Restores full window alpha however the popup was closed.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(false);
			}
		});

		// This must come after mPopupWindow is created, because the success callback calls show(),
		// and show() only acts on a non-null window.
		initData();

	}

	// 初始化菜单状态
	private void initData() {
		CloudNetEngine.doGetMenuStatus(getMenuStatusHandler);
	}

	/**
	 * Created together with the object, so when a response arrives it uses this instance's current
	 * popupWindow_view and mPopupWindow.
	 */
	CloudSDKHttpHandler getMenuStatusHandler = new CloudSDKHttpHandler(
			new ICloudSDKHttpHandler() {
				public void onSuccess(int statusCode, String mjson) {
					// An empty or null body is ignored, and the popup stays hidden.
					if (!TextUtils.isEmpty(mjson)) {
						try {
							// Any exception is caught below and skips show(). This covers a parse
							// error, a null result and a bad number inside refreshUI.
							GameMenuItems menuStatus = XmlUtil.parserGameItems(mjson);
							if (menuStatus.getResult().equals("10000")) {
								List<Map<String,Object>> menuStatusList = menuStatus.getGameMenuList();
								refreshUI(menuStatusList);
								show(popupWindow_view);
							} else if (menuStatus.getResult().equals("10003")) {
								ToastUtils.showShortToast("菜单状态获取失败！");
							}  
							else {  
								ToastUtils.showShortToast("菜单状态获取失败！");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// After a failed request the popup is not shown and no message appears.
				public void onFailure(int statusCode, String responseBody,
						Throwable error) {
				}
			});

	// 出现消息标志
	private void refreshUI(List<Map<String,Object>> menuStatusList ) {
		String num ;
		// Each entry maps a "Type" from "1" to "8" to one badge, in menu order from charge center
		// to setting, and its "Num" string decides that badge's visibility. For example,
		// {Type:"3", Num:"2"} shows the safe box badge, and Num "0" hides it. Types outside 1–8
		// are skipped, and when a type repeats, the last entry wins.
		if (menuStatusList != null) {
			for (int i = 0; i < menuStatusList.size(); i++) {
				if(menuStatusList.get(i).get("Type").equals("1")){
				    num = (String) menuStatusList.get(i).get("Num");
					// A non-numeric Num throws NumberFormatException, which the caller's catch
					// absorbs before show() runs.
					int charge_message_count = Integer.parseInt(num);
					mBadgerChargeCenter
					.setVisibility(charge_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("2")){
					num = (String) menuStatusList.get(i).get("Num");
					int cloud_message_count = Integer.parseInt(num);
					mBadgerCloudMessage
					.setVisibility(cloud_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("3")){
					num = (String) menuStatusList.get(i).get("Num");
					int safebox_message_count = Integer.parseInt(num);
					mBadgerSafeBox
					.setVisibility(safebox_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("4")){
					num = (String) menuStatusList.get(i).get("Num");
					int gametask_message_count = Integer.parseInt(num);
					mBadgerGameMission
					.setVisibility(gametask_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("5")){
					num = (String) menuStatusList.get(i).get("Num");
					int usercenter_message_count = Integer.parseInt(num);
					mBadgerUserCenter
					.setVisibility(usercenter_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("6")){
					num = (String) menuStatusList.get(i).get("Num");
					int huodong_message_count = Integer.parseInt(num);
					mBadgerHuoDong.setVisibility(huodong_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("7")){
					num = (String) menuStatusList.get(i).get("Num");
					int server_message_count = Integer.parseInt(num);
					mBadgerServersCenter.setVisibility(server_message_count > 0 ? View.VISIBLE
							: View.GONE);
				} if(menuStatusList.get(i).get("Type").equals("8")){
					num = (String) menuStatusList.get(i).get("Num");
					int setting_message_count = Integer.parseInt(num);
					mBadgerSetting.setVisibility(setting_message_count > 0 ? View.VISIBLE
							: View.GONE);
				}
			}
		}
	}

	/**
	 * Anchors the popup to the bottom of v's window at offset 0,0 unless it is already showing,
	 * then starts the dim-in animation.
	 */
	private void show(View v) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpha(true);
	}

	/**
	 * Does nothing if the popup was never built or is already hidden. A real dismissal triggers
	 * the alpha restore in the dismiss listener.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Animates the host window's alpha over 400 ms, from 1.0 to 0.5 when isopen is true and back
	 * to 1.0 otherwise, writing the layout params on every frame. Below Honeycomb, where
	 * ValueAnimator does not exist, nothing changes.
	 */
	public void setWindowAlpha(boolean isopen) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Throws ClassCastException if the constructor's Context is not an Activity.
			final Window window = ((Activity) mContext).getWindow();
			final WindowManager.LayoutParams lp = window.getAttributes();
			window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ValueAnimator animator = null;
			if (isopen) {
				animator = ValueAnimator.ofFloat(1.0f, 0.5f);
			} else {
				animator = ValueAnimator.ofFloat(0.5f, 1.0f);
			}
			animator.setDuration(400);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onAnimationUpdate(ValueAnimator animation) {
					lp.alpha = (Float) animation.getAnimatedValue();
					window.setAttributes(lp);
				}
			});
			animator.start();
		}
	}

	/**
	 * 设置菜单项的点击事件监听
	 * 
	 * @param lis
	 */
	public void setOnMenuItemClickListener(OnMenuItemClick lis) {
		this.mListener = lis;
	}

	/**
	 * 菜单项的点击事件监听
	 */
	public interface OnMenuItemClick {
		void onMenuItemClick(int id);
	}

	/**
	 * Passes the clicked row's view id, such as R.id.ll_safe_box, to the listener. Clicks made
	 * before a listener is set are dropped.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (mListener != null) {
			mListener.onMenuItemClick(id);
		}
	}

}
