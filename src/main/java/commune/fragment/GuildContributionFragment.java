/*
 * Shows each member's contribution to the current guild. initData sends a request for the guild
 * id, and the reply arrives on the event bus as chunk events that observer joins in temp. An end
 * event then splits temp into PersonalContributionItem records for the adapter, or shows an empty
 * view when there is not one full record. Both event types are registered in initView and removed
 * in onDestroyView.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.adapter.DividerItemDecoration;
import commune.adapter.PersonalContributionAdapter;
import commune.bean.PersonalContributionItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GuildContributionFragment extends BaseListFragment {
  private RecyclerView mRecyclerView;
  private PersonalContributionAdapter adapter;

  public static GuildContributionFragment newInstance() {
    Bundle args = new Bundle();
    GuildContributionFragment fragment = new GuildContributionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected CharSequence setTitleText() {
    return "贡献";
  }

  /**
   * The title bar is shown, with its text taken from setTitleText.
   */
  @Override public boolean isShowTitle() {
    return true;
  }

  @Override public void initView(View view) {
    super.initView(view);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL));
    initAdapter(view);
    // Registered only after mRecyclerView and the adapter are set, since the end-event handler
    // uses both.
    registerEventListener();
  }

  private void registerEventListener() {
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_RESULT, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_OVER, observer);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_RESULT, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_OVER, observer);
  }

  private void initAdapter(View view) {
    adapter = new PersonalContributionAdapter(R.layout.list_guild_contribution_item);
    mRecyclerView.setAdapter(adapter);
  }

  @Override public void initData() {
    super.initData();
    // The guild id is read at each call, so the request follows whatever guild AppInfoManager
    // holds at that moment.
    int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
    EMMessageController.sendGuildContributionMessage(guildId);
  }

  /**
   * Chunk bytes gathered between 830 messages. Cleared when 831 ends the transfer.
   */
  private byte[] temp = new byte[0];

  EventObserver observer = new EventObserver() {
    public void onChange(int eventType, byte[] message) {
      if (eventType == MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_RESULT) {
        // Collect chunks until the end message arrives
        byte[] allMessageByte = new byte[temp.length + message.length];
        System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
        System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
        temp = allMessageByte;
      } else if (eventType == MessageDefine.CMD_COMMUNE_MEMBERCONTRIBUTION_OVER) {
        // Fewer bytes than one record, including no chunks at all, shows the empty view and stops
        // the refresh spinner. The short bytes are dropped.
        if (temp.length < PersonalContributionItem.getByteLength()) {
          adapter.setEmptyView(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent());
          mSwipeRefreshLayout.setRefreshing(false);
          temp = new byte[0];
        } else {
          List<PersonalContributionItem> contributionItems = new ArrayList<>();
          // Integer division leaves out a partial last record, and its bytes are dropped by the
          // reset below.
          int count = temp.length / PersonalContributionItem.getByteLength();

          for (int i = 0; i < count; i++) {
            byte[] record = new byte[PersonalContributionItem.getByteLength()];
            // Record i is copied from offset i times the record length, so records follow each
            // other with no gap.
            System.arraycopy(temp, record.length * i, record, 0, PersonalContributionItem.getByteLength());

            PersonalContributionItem contributionItem = null;
            try {
              contributionItem = new PersonalContributionItem(record);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            contributionItems.add(contributionItem);
          }
          if (!contributionItems.isEmpty()) {
            setupUI(contributionItems);
          }
          // Reset after parsing so the next request starts from an empty buffer.
          temp = new byte[0];
        }
      }
    }
  };

  private void setupUI(List<PersonalContributionItem> contributionItems) {
    // The change goes through runOnUiThread so the adapter and spinner change on the UI thread,
    // whichever thread called onChange.
    _mActivity.runOnUiThread(new Runnable() {
      @Override public void run() {
        adapter.setNewData(contributionItems);
        mSwipeRefreshLayout.setRefreshing(false);
      }
    });
  }
}
