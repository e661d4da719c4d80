/*
 * Bottom-anchored, screen-wide share dialog that reports the tapped platform row to an
 * OnSharePlatformClick listener by view id. The constructor inflates and wires the content, and
 * onCreate sizes the window. Touches outside the content and the back key report id 0 instead, so
 * a listener must treat 0 as leaving without a choice.
 */
package com.privirio.floatingcloudsdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privirio.floatingcloudsdk.R;

/**
 * 用于实现分享
 * 
 */
public class ShareDialog extends CommonDialog implements View.OnClickListener {

	private Context context;

	private OnSharePlatformClick mListener; // 平台点击状态监听
	private View mContentView;

	private View ly_share_cat_friend;
	private View ly_share_cat_circle;

	public ShareDialog(Context context) {
		this(context, R.style.dialog_bottom_v2);
	}

	/**
	 * Wires the five platform rows, and the cancel button when the layout has one, to this class
	 * before handing the view to setContent.
	 */
	private ShareDialog(Context context, int defStyle) {
		super(context, defStyle);
		this.context = context;
		mContentView = getLayoutInflater().inflate(
				R.layout.sdk_dialog_cotent_share, null, false);
		
		mContentView.findViewById(R.id.ly_share_qq).setOnClickListener(this);
		mContentView.findViewById(R.id.ly_share_sina_weibo)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.ly_share_weichat).setOnClickListener(
				this);
		mContentView.findViewById(R.id.ly_share_weichat_circle)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.ly_share_qzone).setOnClickListener(this);
		
		Button mBtnCancle = (Button)mContentView.findViewById(R.id.btn_cancel);
		
		if(mBtnCancle!=null){
		mBtnCancle.setOnClickListener(this);
		}

		
		setContent(mContentView,0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window localWindow = getWindow();

		localWindow.setGravity(Gravity.BOTTOM);
		localWindow.setBackgroundDrawable(new ColorDrawable(0));
		
		 WindowManager m = localWindow.getWindowManager();
		 Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		 WindowManager.LayoutParams p = localWindow.getAttributes();  //获取对话框当前的参数值
		 // Only the width changes here; the height keeps whatever value the window attributes
		 // already held.
		 p.width = d.getWidth();    //宽度设置为屏幕
		 localWindow.setAttributes(p);    //设置生效
	}

	/**
	 * 设置分享平台的点击事件监听
	 * 
	 * @param lis
	 */
	public void setOnPlatformClickListener(OnSharePlatformClick lis) {
		this.mListener = lis;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (mListener != null) {
			mListener.onPlatformClick(id);
		}
	}
	
	/**
	 * Every motion event that lands outside the content's visible rectangle reports id 0, so a
	 * single outside tap can report it for both its down and up events. The event is still passed
	 * on to the dialog afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mContentView!=null){
		int ex = (int) ev.getX();
	    int ey = (int) ev.getY();
	    Rect rect = new Rect();
	    mContentView.getGlobalVisibleRect(rect);
	//点击位置在内容区域以外时通知监听
	       if(!rect.contains(ex, ey)) {
	    	   if (mListener != null) {
	    		   mListener.onPlatformClick(0);
	    	   }
	       }
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is reported as id 0 before the default key handling runs.
		case KeyEvent.KEYCODE_BACK:
			if (mListener != null) {
				mListener.onPlatformClick(0);
			}
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 分享平台的点击事件监听
	 */
	public interface OnSharePlatformClick {
		void onPlatformClick(int id);
	}

}
