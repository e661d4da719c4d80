/*
 * Shows the guild's task list and drives the actions on each task. initData asks the server for
 * tasks, and the reply comes through the event bus as list chunks that observer appends to temp.
 * An end event then cuts temp into fixed-size GroupTaskItem records for the adapter. Taps on a
 * row's buttons send accept, task or fund-application requests, and their result events either
 * re-request the list or relabel the tapped button. Observers are added in onViewCreated and
 * removed in onDestroyView for the same event types.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.IDialogInterface;
import commune.adapter.DividerItemDecoration;
import commune.adapter.GroupTaskAdapter;
import commune.bean.GroupTaskItem;
import commune.bean.LoginFail;
import commune.bean.request.ApplyGuildFundResult;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;
import commune.widget.SDKDialogHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GroupTaskFragment extends BaseListFragment {
  private RecyclerView mRecyclerView;
  /**
   * Replaced by a new list on each end event rather than cleared, so the list already handed to
   * the adapter is not changed by a later transfer.
   */
  private List<GroupTaskItem> groupTaskItems;
  private GroupTaskAdapter groupTaskAdapter;


  public static GroupTaskFragment newInstance() {
    Bundle args = new Bundle();
    GroupTaskFragment fragment = new GroupTaskFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected CharSequence setTitleText() {
    return "任务";
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The six types here must match the six removals in onDestroyView; a type left registered
    // would keep reaching this observer after the view is gone.
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_TASKLIST_V3_RESULT, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_TASKLIST_V3_OVER, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_TASKAPPLY_RESULT, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_TASKREWARD_RESULT, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);

  }


  @Override public void initView(View view) {
    super.initView(view);
    setupRecyclerView(view);
    setupAdapter();
  }

  @Override public void initData() {
    super.initData();
    // Only sends the request, and the tasks arrive later through observer. The result handlers
    // also call this to reload the list after an accept or reward result.
    EMMessageController.sendGuildTaskMessage();
  }

  /**
   * Chunks of the transfer in progress; reset to empty after each end event so the next transfer
   * starts from byte zero.
   */
  private byte[] temp = new byte[0];
  public EventObserver observer = new EventObserver() {
    public void onChange(int eventType, byte[] message) {
      if (eventType == MessageDefine.CMD_COMMUNE_ERROR) {
        LoginFail loginFail = new LoginFail(message);
        onMessageError(loginFail);
      } else {
        onMessageSuccess(eventType, message);
      }
    }
  };

  /**
   * Child view from the latest item tap. The fund result relabels it, so a result applies to
   * whichever button was tapped last.
   */
  private View tappedView;

  public void onMessageSuccess(int eventType, byte[] message) {

    switch (eventType) {
      case MessageDefine.CMD_COMMUNE_TASKLIST_V3_RESULT:
        // Task data arrives in chunks; collect them until the end message
        byte[] allMessageByte = new byte[temp.length + message.length];
        System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
        System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
        temp = allMessageByte;
        break;
      case MessageDefine.CMD_COMMUNE_TASKLIST_V3_OVER:
        // With less than one record's worth of bytes, nothing is shown and the bytes are dropped.
        if (temp.length >= GroupTaskItem.length()) {
          groupTaskItems = new ArrayList<>();
          // Integer division drops a partial last record: if a record were 100 bytes and 250 were
          // held, count would be 2 and the last 50 bytes would be lost at the reset below.
          int count = temp.length / GroupTaskItem.length();

          // Each task is a fixed-size record in the collected buffer
          for (int i = 0; i < count; i++) {
            byte[] record = new byte[GroupTaskItem.length()];
            System.arraycopy(temp, record.length * i, record, 0, GroupTaskItem.length());

            GroupTaskItem groupTaskItem = null;
            try {
              groupTaskItem = new GroupTaskItem(record);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            groupTaskItems.add(groupTaskItem);
          }
          if (!groupTaskItems.isEmpty()) {
            // Posted with runOnUiThread so the adapter and spinner change on the UI thread,
            // whatever thread delivered the event.
            _mActivity.runOnUiThread(new Runnable() {
              @Override public void run() {
                groupTaskAdapter.setNewData(groupTaskItems);
                mSwipeRefreshLayout.setRefreshing(false);
              }
            });
          }
        }
        temp = new byte[0];
        break;
      case MessageDefine.CMD_COMMUNE_TASKAPPLY_RESULT:
        initData();
        break;
      case MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH:
        try {
          ApplyGuildFundResult result = new ApplyGuildFundResult(message);
          // An isAgree of 0 disables the button with one label, and 1 or -1 re-enables it so the
          // task can be taken again. Any other value disables it with a third label.
          int isAgree = result.isAgree;
          // tappedView is null until a child button has been tapped. The cast assumes the tapped child
          // is a Button.
          Button button = (Button) tappedView;
          if (button != null) {
            if (isAgree == 0) {
              button.setText("申请中");
              button.setEnabled(false);
            } else if (isAgree == 1 || isAgree == -1) {
              button.setText("接收任务");
              button.setEnabled(true);
            } else {
              button.setText("申请成功");
              button.setEnabled(false);
            }
          }
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        break;
      case MessageDefine.CMD_COMMUNE_TASKREWARD_RESULT:
        // After a reward the list is reloaded, and the host is told through
        // CloudGameSDK.onCallback with the JSON {"type":"changeScore","score":"0"}.
        initData();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "changeScore");
        jsonObject.put("score", "0");

        CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
        break;
      default:
        break;
    }
  }

  public void onMessageError(LoginFail message) {
    ToastUtils.showShortToast(message.getErorMessage());
  }

  private void setupAdapter() {
    groupTaskAdapter = new GroupTaskAdapter(R.layout.sdk_recycler_group_task_item);
    mRecyclerView.setAdapter(groupTaskAdapter);

    groupTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        GroupTaskItem item = (GroupTaskItem) adapter.getData().get(position);

        tappedView = view;
        int viewId = view.getId();
        // Three child buttons share this listener and are told apart by view id. Accept sends the
        // task id, the task button sends the task and record ids, and the fund button opens an
        // input dialog first.
        if (viewId == R.id.btn_accept) {
          EMMessageController.sendAcceptTheTaskMessage(item.taskId);
        } else if (viewId == R.id.btn_task) {
          EMMessageController.sendReceiveGoldCoinsMessage(item.taskId, item.recordId);
        } else if (viewId == R.id.btn_apply_gold) {
          applyForFunds(item);
        }
      }
    });
    View header =
        LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_image, (ViewGroup) mRecyclerView.getParent(), false);
    groupTaskAdapter.addHeaderView(header);
  }

  private void applyForFunds(GroupTaskItem item) {
    SDKDialogHelper.showInputDialog(_mActivity,new IDialogInterface() {
        @Override
        public void onCallback(String result) {
          int gold = Integer.parseInt(result);
          // Bounds are inclusive: with minGold 100 and maxGold 500, both 100 and 500 are sent,
          // while 501 only shows the range toast.
          if (gold >= item.minGold && gold <= item.maxGold) {
            int taskId = item.taskId;
            int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
            int userId = Integer.parseInt(AppContext.getInstance().getUserID());
            // The request carries the input text as typed rather than the parsed number, along
            // with the current guild id and the user id parsed from AppContext.
            EMMessageController.sendApplyGuildFund(guildId, userId, result, taskId);
          } else {
            ToastUtils.showShortToast("申请资金必须在" + item.minGold + "-" + item.maxGold + "之间");
          }
        }
      },item.minGold,item.maxGold
    );

  }

  private void setupRecyclerView(View view) {
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
  }


  @Override public void onDestroyView() {
    super.onDestroyView();
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_TASKLIST_V3_RESULT, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_TASKLIST_V3_OVER, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_TASKAPPLY_RESULT, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_TASKREWARD_RESULT, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_APPLYGOLD_RESULT_REFRESH, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
  }
}
