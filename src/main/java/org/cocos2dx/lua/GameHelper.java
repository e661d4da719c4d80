/*
 * Static bridge between the game and Android. init stores a Handler, an Activity and a Context
 * that most methods need, so it must run first. Requests such as messages, version checks and APK
 * downloads are posted to that Handler as Message codes for its owner to act on. Other methods
 * read network, operator, device and package details, and the native methods pass values back to
 * native code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lixxix.hall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class GameHelper 
{
	
	/**
	 * Message.what codes for the Handler; WIFI, CMWAP and CMNET are only return codes of
	 * getAPNType.
	 */
	public final static int SHOWMESSAGE = 6;
	private final static int WIFI = 1; 
	private final static int CMWAP = 2; 
	private final static int CMNET = 3;
	
	public final static int DOWNLOADAPK = 10;
	public final static int CHECK_VISION = 3;
	private static Handler mHandler = null ;
	private static Activity mActive = null ;
	private static Context mContext = null ;
	
	static int power=0	;
	public static String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
	/**
	 * Until this runs the three fields are null, so sendMessage, getAPNType, openURL, checkVision
	 * and the version getters throw NullPointerException.
	 */
	public static void init(Handler handler , Activity active , Context context)
	{
		mHandler = handler ;
		mActive =  active ;
		mContext = context ;
	}

	public static int getPower() {
		return power;
	}
	public static String getAppName()
	{
		return mActive.getString(R.string.app_name);
	}
	
	/**
	 * obtainMessage takes a pooled Message already targeted at mHandler, so sendToTarget delivers
	 * the string with code SHOWMESSAGE.
	 */
	public static void sendMessage(String info)
	{
		Message msg = mHandler.obtainMessage();
		msg.obj = info ;
		msg.what = SHOWMESSAGE ;
		msg.sendToTarget();
	}
	
	/**
	 * 
	 * @return -1 没有网络
	 * 			1		WIFI
	 * 			2 		CMWAP
	 * 			3		CMNET
	 */
	public static int getAPNType()
	{
		int netType = -1 ;
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		
		// No active network returns -1 before any type check.
		if(networkInfo==null)
		{
			return netType;
		}
		int nType = networkInfo.getType();
		System.out.println("networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
		if(nType == ConnectivityManager.TYPE_MOBILE)
		{
			String extraInfo = networkInfo.getExtraInfo();
			// Only an extra info of "cmnet", in any letter case, gives CMNET; a null or other
			// value on mobile gives CMWAP. Example: "CMNET" gives 3.
			if(extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
			{
				netType = CMNET;			//移动联通net
			}
			else
			{
				netType = CMWAP;			//移动联通 wap
			}
		}
	    else if(nType==ConnectivityManager.TYPE_WIFI)
		{
			netType = WIFI;
		}
		
		// Types other than mobile and Wi-Fi keep -1, the same as no network.
		return netType;
	}
	/**
	 * Uses AppActivity's context rather than mContext, so it works without init; a null or
	 * unmatched SIM operator returns 4.
	 */
	public static int getOperatorType() {
		TelephonyManager telephonyManager = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getSimOperator();
		if(operator!=null){
			if(operator.equals("46000") || operator.equals("46002")){
				//中国移动
				return 1;
			}else if(operator.equals("46001")){
				//中国联通
				return 2;
			}else if(operator.equals("46003")){
				//中国电信
				return 0;
			}
		}
		return 4;
	}
	public static String getModelID() {
		TelephonyManager phoneMgr = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getDeviceId();
	}
	public static void openURL(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.setData(Uri.parse(url));  
		mActive.startActivity(i);  
	}
	public static void checkVision()
	{
		Log.e("", "game helper checkVision");
		// Sends CHECK_VISION with Integer 0 as its object; the two-argument overload sends
		// DOWNLOADAPK with a DownLoadMsg instead.
		Message msg = new Message() ;
		msg.what = CHECK_VISION;
		msg.obj = 0 ;
		mHandler.sendMessage(msg);
	}
	
	public static void checkVision(String name , String url)
	{
		DownLoadMsg msgDownLoadMsg = new DownLoadMsg();
		msgDownLoadMsg.nameString = name;
		msgDownLoadMsg.urlString = url;
		
		Message msg = new Message() ;
		msg.what = DOWNLOADAPK;
		msg.obj = msgDownLoadMsg ;
		mHandler.sendMessage(msg);
	}
	  // 获取当前的版本号
    public static int getVersionCode() {
        // Returns 0 if the package manager cannot find this package.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    // 获取当前的版本名称
    public static String getVersionName() {
    	// Falls back to "1.0.0" when the package cannot be found.
    	String versionName = "1.0.0";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * Native methods get their bodies from a native library, which must be loaded before they are
     * called, or UnsatisfiedLinkError is thrown.
     */
    public static native void alipayreturn(int openId,int amount);

    public static native void setWxToken(String token  ,String openId);

    /**
     * Form-style URL encoding: "a b" becomes "a+b", and an unknown encodeType throws
     * UnsupportedEncodingException.
     */
    public static String encode(String str, String encodeType) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(str, encodeType);
	}
    
  //解码  
    public static String decode(String str, String encodeType) throws UnsupportedEncodingException  {  
        // Reverses encode, so "a+b" decodes to "a b".
        return URLDecoder.decode(str, encodeType);  
    } 
    
    public static native void setPower(float power);
    public static native void exitApp();
}
