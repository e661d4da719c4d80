/*
 * Customer-service screen with four buttons that push other fragments and two text fields whose
 * text is copied to the clipboard when tapped. initView wires every clickable view to this
 * fragment's own onClick. It then fills tvPersonNum from AppConfig's platform and, on platform 1,
 * from the current game ID. onClick dispatches on the view id.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 客服中心
 */
public class ServersCenterFragment extends HomeFragment implements View.OnClickListener {

    private TextView tvPersonNum;
    private TextView tvWeiBo;

    public static ServersCenterFragment newInstance() {
        Bundle args = new Bundle();

        ServersCenterFragment fragment = new ServersCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_servers_center;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "客服中心";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.btn_suggestion).setOnClickListener(this);
        view.findViewById(R.id.btn_online).setOnClickListener(this);
        view.findViewById(R.id.btn_game_desc).setOnClickListener(this);
        view.findViewById(R.id.btn_problems).setOnClickListener(this);

        tvPersonNum = view.findViewById(R.id.tv_person_num);
        tvWeiBo = view.findViewById(R.id.tv_weibo);

        tvPersonNum.setOnClickListener(this);
        tvWeiBo.setOnClickListener(this);

        // On platform 1 the text depends on the game ID: "16" and "19" each get their own text and
        // any other ID gets a shared default. Any other platform gets one fixed text.
        if (AppConfig.getsPlatform() == 1) {
            String gameID = AppContext.getInstance().getGameInfo().getGameID();
            if (TextUtils.equals(gameID, "16")) {
                tvPersonNum.setText("示例游戏一");
            } else if (TextUtils.equals(gameID, "19")) {
                tvPersonNum.setText("示例游戏二");
            } else {
                tvPersonNum.setText("示例官网");
            }
        } else {
            tvPersonNum.setText("www-example");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_suggestion) {//建议反馈
            start(SuggestionFragment.newInstance());
        } else if (id == R.id.btn_online) {//在线客服
            start(ServersOnLineFragment.newInstance());
        } else if (id == R.id.btn_game_desc) {//游戏说明
            // Both info buttons open the same page path and differ only in the first argument
            // passed to BrowserFragment.
            start(BrowserFragment.newInstance("10005", "/callcenter.aspx"));
        } else if (id == R.id.btn_problems) {//常见问题
            start(BrowserFragment.newInstance("10006", "/callcenter.aspx"));
        } else if (id == R.id.tv_person_num) {
            ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tvPersonNum.getText());
            ToastUtils.showShortToast("微信公众号复制成功!");
        } else {
            ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tvWeiBo.getText());
            ToastUtils.showShortToast("官方微博复制成功!");
        }
    }
}
