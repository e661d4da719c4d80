/*
 * Shows a lucky-cat balance as digit images and lets the user withdraw it. initData requests the
 * balance, and its handler draws each digit into one of nine image views through refreshUI. A tap
 * on the take-out button opens a password dialog whose confirm button works only while the field
 * has text. Confirming sends the password. On success, takeoutGoldHandler clears the digits and
 * reports a score of "0" back to the game through CloudGameSDK's callback.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import java.util.ArrayList;

import org.velrono.cpp.Main;

public class LuckyCatFragment extends HomeFragment implements View.OnClickListener {


    private ImageView mIvNumZero;
    private ImageView mIvNumOne;
    private ImageView mIvNumTwo;
    private ImageView mIvNumThree;
    private ImageView mIvNumFour;
    private ImageView mIvNumFive;
    private ImageView mIvNumSix;
    private ImageView mIvNumSeven;
    private ImageView mIvNumEight;

    /**
     * Digit views in a fixed order. refreshUI writes the last character of the balance into index
     * 0, so the list runs from the lowest place value upward.
     */
    private ArrayList<ImageView> mImageViewList;
    private Button mBtnTakeOut;

    public static LuckyCatFragment newInstance() {
        Bundle args = new Bundle();
        LuckyCatFragment fragment = new LuckyCatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lucky_cat;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "招财猫";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mImageViewList = new ArrayList<>();
        mIvNumZero = (ImageView) view.findViewById(R.id.iv_num_zero);
        mIvNumOne = (ImageView) view.findViewById(R.id.iv_num_one);
        mIvNumTwo = (ImageView) view.findViewById(R.id.iv_num_two);
        mIvNumThree = (ImageView) view.findViewById(R.id.iv_num_three);
        mIvNumFour = (ImageView) view.findViewById(R.id.iv_num_four);
        mIvNumFive = (ImageView) view.findViewById(R.id.iv_num_five);
        mIvNumSix = (ImageView) view.findViewById(R.id.iv_num_six);
        mIvNumSeven = (ImageView) view.findViewById(R.id.iv_num_seven);
        mIvNumEight = (ImageView) view.findViewById(R.id.iv_num_eight);
        mBtnTakeOut = (Button) view.findViewById(R.id.btn_take_out);

        mImageViewList.add(mIvNumZero);
        mImageViewList.add(mIvNumOne);
        mImageViewList.add(mIvNumTwo);
        mImageViewList.add(mIvNumThree);
        mImageViewList.add(mIvNumFour);
        mImageViewList.add(mIvNumFive);
        mImageViewList.add(mIvNumSix);
        mImageViewList.add(mIvNumSeven);
        mImageViewList.add(mIvNumEight);

        mBtnTakeOut.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Requests the balance. The reply arrives in getLuckyCatGoldHandler, which draws it
        // through refreshUI.
        CloudNetEngine.doGetLuckyCatGold(getLuckyCatGoldHandler);
    }

    /**
     * A Result of 10000 counts as success, and the JuBaoPoint string goes to refreshUI. Any other
     * Result shows a failure toast. An empty body or a transport failure leaves the digits as they
     * are.
     */
    CloudSDKHttpHandler getLuckyCatGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
                if (Obj.getIntValue("Result") == 10000) {
                    String juBaoPoint = Obj.getString("JuBaoPoint");
                    refreshUI(juBaoPoint);
                } else {
                    ToastUtils.showShortToast("获取招财猫余额失败!");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    /**
     * Ordered so that a digit's value is its index, e.g. the character '7' selects the eighth
     * drawable.
     */
    private static int[] imageArray = new int[]{R.drawable.sdk_zhaocaimao_0, R.drawable.sdk_zhaocaimao_1,
            R.drawable.sdk_zhaocaimao_2, R.drawable.sdk_zhaocaimao_3, R.drawable.sdk_zhaocaimao_4,
            R.drawable.sdk_zhaocaimao_5, R.drawable.sdk_zhaocaimao_6, R.drawable.sdk_zhaocaimao_7,
            R.drawable.sdk_zhaocaimao_8, R.drawable.sdk_zhaocaimao_9};

    /**
     * Null or empty input clears every digit view by setting background resource 0. Otherwise each
     * character must be a decimal digit and the string at most nine characters long, because each
     * character goes through Integer.parseInt and is placed at view index length-1-j. Views beyond
     * the string's length keep whatever background they had before.
     */
    private void refreshUI(String point) {
        if (TextUtils.isEmpty(point)) {
            for (int i = 0; i < mImageViewList.size(); i++) {
                mImageViewList.get(i).setBackgroundResource(0);
            }
        } else {
            char[] num = point.toCharArray();
            for (int i = 0; i < mImageViewList.size(); i++) {
                for (int j = 0; j < num.length; j++) {
                    int index = Integer.parseInt(num[j] + "");
                    // For "305": j=0 puts '3' in view 2, j=1 puts '0' in view 1, and j=2 puts '5'
                    // in view 0, so the rightmost views hold the highest places.
                    mImageViewList.get(num.length - 1 - j).setBackgroundResource(imageArray[index]);
                }
            }
        }
    }

    /**
     * Assigned each time onClick builds a dialog. The show listener and the confirm button read it
     * later, so they see the latest dialog's field.
     */
    private EditText mEditPassword;

    /**
     * Only the take-out button registers this listener. Each click builds a new password dialog
     * with its own listeners.
     */
    @Override
    public void onClick(View v) {
        // 提取弹框
        final CommonDialog mGetGlodDialog = new CommonDialog(Main.context, R.style.dialog_common);
        mGetGlodDialog.setTitle("请输入保险箱密码");
        mGetGlodDialog.setCanceledOnTouchOutside(true);
        mGetGlodDialog.setContentView(R.layout.sdk_dialog_lucky_cat, 0);
        mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
        // Confirm starts dimmed and disabled. The text watcher below enables it once the field
        // holds any character.
        mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
        mGetGlodDialog.getPositiveBt().setEnabled(false);
        mGetGlodDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftInput();
                dialog.dismiss();
            }
        });
        // This later call replaces the true set above, so a touch outside the dialog does not
        // close it.
        mGetGlodDialog.setCanceledOnTouchOutside(false);
        // The keyboard is raised only once the dialog shows, by which time mEditPassword has been
        // assigned from this dialog's layout.
        mGetGlodDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftInput(mEditPassword);
            }
        });

        // Restores the dimmed, disabled confirm button on dismissal, matching an empty field.
        mGetGlodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
                mGetGlodDialog.getPositiveBt().setEnabled(false);
                mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
            }
        });
        // Dismisses first, then sends the trimmed text. The button is enabled for any untrimmed
        // text, so an entry of only spaces sends an empty password.
        mGetGlodDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行提取
                dialog.dismiss();
                takeoutGold(mEditPassword.getText().toString().trim());

            }
        });
        mEditPassword = (EditText) mGetGlodDialog.findViewById(R.id.etl_guild_position_name);
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length above zero gives the enabled colour and full opacity. Clearing the
                // field returns the button to the disabled state.
                if (s.toString().length() > 0) {
                    mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.color_5e97f6));
                    mGetGlodDialog.getPositiveBt().setEnabled(true);
                    mGetGlodDialog.getPositiveBt().setAlpha(1.0f);
                } else {
                    mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
                    mGetGlodDialog.getPositiveBt().setEnabled(false);
                    mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGetGlodDialog.show();
    }

    /**
     * 提取招财猫金币
     */
    private void takeoutGold(String password) {
        // The server's answer is handled by takeoutGoldHandler.
        CloudNetEngine.doTakeoutGold(password, takeoutGoldHandler);
    }

    /**
     * On Result 10000 it clears every digit view and shows a success toast. Any other Result shows
     * the server's Message field as the toast.
     */
    CloudSDKHttpHandler takeoutGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
                int result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                if (result == 10000) {
                    refreshUI("");
                    ToastUtils.showShortToast("招财猫金币取出成功！");

                    //回调给游戏修改内存数据，提取后为0
                    JSONObject obj = new JSONObject();
                    // The game receives the JSON text {"type":"changeScore","score":"0"}, with the
                    // score sent as a string rather than a number.
                    obj.put("type", "changeScore");
                    obj.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());

                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

}
