/*
 * Shows the server's task list for the current game, lets the player accept tasks, claim rewards
 * or jump to the game a task needs, and tells the host game about changes. HomeFragment calls
 * initData after the enter animation and on a retry tap, which fetches the list.
 * getGameTaskListHandler fills the adapter and switches the state layout. GameTaskAdapter reports
 * row actions back through the OnOperatorListener methods. Their handlers re-run initData when the
 * server returns 10000, so the list always reflects the server after a successful action. Some
 * handlers also send a JSON callback through CloudGameSDK.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.GameTaskAdapter;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.GameTaskParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IGameTaskParser;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Receives the row actions of its own adapter; each network handler below is a field, so it exists
 * before initView or initData can use it.
 */
public class GameTaskFragment extends HomeFragment implements GameTaskAdapter.OnOperatorListener {


    public static GameTaskFragment newInstance() {
        Bundle args = new Bundle();
        GameTaskFragment fragment = new GameTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private GameTaskAdapter mAdapter;
    /**
     * Keeps the label from the last setRightView call, which is the view HomeFragment adds to the
     * title bar, so the count written here is the visible one.
     */
    private TextView mTvPhysical;


    @Override
    public int getLayoutId() {
        return R.layout.activity_game_task;
    }


    @Override
    protected View setRightView() {
        View view = View.inflate(_mActivity, R.layout.view_task_tili, null);
        mTvPhysical = (TextView) view.findViewById(R.id.tv_physical);
        return view;
    }

    @Override
    protected CharSequence setTitleText() {
        return "任务中心";
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        XRecyclerView mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Styles the list while leaving pull-to-refresh and load-more off; this page reloads only
        // through initData.
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.sdk_iconfont_downgrey);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mAdapter = new GameTaskAdapter(_mActivity);
        mAdapter.setOnOperatorListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetGameTaskList(getGameTaskListHandler);
    }


    /**
     * Remembers the last task sent to doAcceptTask so acceptTaskHandler can check which task
     * succeeded; if two accepts overlap, the handler sees only the later ID.
     */
    private String taskID;

    @Override
    public void onAcceptTask(String taskID) {
        this.taskID = taskID;
        CloudNetEngine.doAcceptTask(taskID, acceptTaskHandler);
    }

    private String mTaskId;

    @Override
    public void onShareTask(GameTaskInfo.GameTaskItem mItem) {
        mTaskId = mItem.getTaskID();
    }

    @Override
    public void onAwardTask(String sysID) {
        CloudNetEngine.doAwardTask(sysID, awardTaskHandler);
    }

    @Override
    public void onGoToFinish(GameTaskInfo.GameTaskItem mItem) {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String gameID = gameInfo.getGameID();
        // The sub-game ID is turned into text so it can be compared with the string game ID.
        String subGameID = String.valueOf(AppContext.getInstance().getSubGameID());

        // The jump happens only when the two IDs differ: gameID "5" with subGameID 5 gives equal
        // strings and the tap does nothing.
        if (!TextUtils.equals(gameID, subGameID)) {
            JSONObject obj = new JSONObject();
            obj.put("type", "doTask");
            obj.put("gameID", mItem.getGameid());
            obj.put("roomID", mItem.getRoomid());
            //跳进去任务游戏
            CloudGameSDK.getInstance().onCallback(obj.toJSONString());
            // The callback is sent before the SDK closes, so the host gets the target game and
            // room before this page goes away.
            CloudGameSDK.getInstance().finishSDK();
        }
    }

    CloudSDKHttpHandler getGameTaskListHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            IGameTaskParser parser = new GameTaskParserImpl();
            GameTaskInfo gameTaskInfo = null;
            try {
                // A parse failure shows the error view and returns before gameTaskInfo, still
                // null, is read.
                gameTaskInfo = parser.parse(mjson);
            } catch (Exception e) {
                e.printStackTrace();
                mStateLayout.showErrorView();
                return;
            }
            GameTaskInfo.ResultItem result = gameTaskInfo.getResult();
            // Success is the text "10000". Any other code toasts the server message and shows the
            // empty view.
            if (result.getResult().equals("10000")) {
                List<GameTaskInfo.GameTaskItem> items = gameTaskInfo.getItems();
                // An empty list shows the empty view without updating the count in the title bar.
                if (items.isEmpty()) {
                    mStateLayout.showEmptyView();
                } else {
                    if (mTvPhysical != null) {
                        // The label reads "have/all", for example 3 and 10 give "3/10".
                        mTvPhysical.setText(result.getHaveTile() + "/" + result.getAllTili());
                    }
                    mAdapter.setItemList(items);
                    mStateLayout.showContentView();
                }
            } else {
                ToastUtils.showShortToast(result.getMessage());
                mStateLayout.showEmptyView();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    CloudSDKHttpHandler acceptTaskHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                // An empty body is ignored silently, and no toast or reload happens.
                JSONObject Obj = JSON.parseObject(mjson);
                int result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                if (result == 10000) {
                    // Only task "11" also sends a changeScore callback with score "0" to the host
                    // before the list reloads.
                    if (TextUtils.equals(taskID, "11")) {
                        JSONObject obj = new JSONObject();
                        obj.put("type", "changeScore");
                        obj.put("score", "0");
                        CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                    }
                    initData();
                }
                // The server message is shown whether or not the accept succeeded.
                ToastUtils.showShortToast(message);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    CloudSDKHttpHandler getShareInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                if (Result == 10000) {
                    initData();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            Log.d("GameTask", responseBody);
        }
    });

    CloudSDKHttpHandler awardTaskHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                // Missing numeric fields read as 0 with fastjson's getIntValue, so a reply without
                // ReceiveJB toasts "成功领取0金币".
                JSONObject Obj = JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                String ReceiveJB = String.valueOf(Obj.getIntValue("ReceiveJB"));
                if (Result == 10000) {
                    // The reload refreshes the claimed task's row, and the changeScore callback
                    // lets the host refresh its own balance.
                    initData();
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                    ToastUtils.showShortToast("成功领取" + ReceiveJB + "金币");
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
