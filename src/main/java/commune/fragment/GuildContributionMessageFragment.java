/*
 * Shows the guild's contribution log, newest first. Loading starts in onLazyInitView, which calls
 * initData to request the log for the current guild. Chunk events are joined in temp, and the end
 * event cuts temp into GuildContributionItem records. It sorts them by addTime descending and
 * hands them to the adapter on the UI thread, or shows an empty view when less than one record
 * arrived. No title is shown, and the observers are registered in initView and removed in
 * onDestroyView.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppInfoManager;

import commune.TransformUtils;
import commune.adapter.GuildContributionAdapter;
import commune.bean.GuildContributionItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuildContributionMessageFragment extends BaseListFragment {
  private RecyclerView mRecyclerView;
  private GuildContributionAdapter adapter;

  public static GuildContributionMessageFragment newInstance() {
    Bundle args = new Bundle();
    GuildContributionMessageFragment fragment = new GuildContributionMessageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected CharSequence setTitleText() {
    // No title text is given, and isShowTitle below also returns false.
    return null;
  }

  @Override public boolean isShowTitle() {
    return false;
  }

  @Override public void initView(View view) {
    super.initView(view);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // No divider decoration is added to this list.
    mRecyclerView.setLayoutManager(layoutManager);

    initAdapter(view);
    // Registered after the adapter exists, because the end-event handler calls it.
    registerEventListener();
  }

  private void registerEventListener() {
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_RESULT, observer);
    EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_OVER, observer);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_RESULT, observer);
    EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_OVER, observer);
  }

  private void initAdapter(View view) {
    adapter = new GuildContributionAdapter(R.layout.list_guild_contribution_message_item);
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * The body is empty, so whatever the base class does when the enter animation ends does not run
   * for this screen. Loading is started from onLazyInitView instead.
   */
  @Override protected void onEnterAnimationEnd(Bundle savedInstanceState) {

  }

  @Override public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // This is the one place this class calls initData, so the request is sent when the base class
    // runs its lazy initialisation.
    initData();
  }

  @Override public void initData() {
    super.initData();
    int guildId = AppInfoManager.getInstance().getGuildInfo().getGuildId();
    // The guild id is read at each call rather than stored in the fragment.
    EMMessageController.sendGetGuildContributionMessage(guildId);
  }

  /**
   * Chunk bytes gathered between 838 messages. Cleared when 839 ends the transfer.
   */
  private byte[] temp = new byte[0];

  EventObserver observer = new EventObserver() {
    public void onChange(int eventType, byte[] message) {
      if (eventType == MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_RESULT) {
        // Collect chunks until the end message arrives
        byte[] allMessageByte = new byte[temp.length + message.length];
        System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
        System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
        temp = allMessageByte;
      } else if (eventType == MessageDefine.CMD_COMMUNE_CONTRIBUTION_INFOLIST_OVER) {

        // Fewer bytes than one record shows the empty view and stops refreshing. The short bytes
        // are dropped.
        if (temp.length < GuildContributionItem.getByteLength()) {
          adapter.setEmptyView(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent());
          mSwipeRefreshLayout.setRefreshing(false);
          temp = new byte[0];
        } else {
          List<GuildContributionItem> contributionItems = new ArrayList<>();
          // Integer division leaves out partial trailing bytes, and the reset below drops them.
          int count = temp.length / GuildContributionItem.getByteLength();

          for (int i = 0; i < count; i++) {
            byte[] record = new byte[GuildContributionItem.getByteLength()];
            System.arraycopy(temp, record.length * i, record, 0, GuildContributionItem.getByteLength());

            GuildContributionItem contributionItem = null;
            try {
              contributionItem = new GuildContributionItem(record);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            contributionItems.add(contributionItem);
          }
          if (!contributionItems.isEmpty()) {
            // Newest entries first
            Collections.sort(contributionItems, new Comparator<GuildContributionItem>() {
              @Override public int compare(GuildContributionItem o1, GuildContributionItem o2) {
                // Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss on every comparison.
                // Example: o1 at 10:00 and o2 at 11:00 gives time2 > time1, so compare returns 1
                // and o2 is placed before o1.
                long time2 = TransformUtils.convertDate2long(o2.addTime, "yyyy-MM-dd HH:mm:ss");
                long time1 = TransformUtils.convertDate2long(o1.addTime, "yyyy-MM-dd HH:mm:ss");
                return time2 > time1 ? 1 : (time2 == time1 ? 0 : -1);
              }
            });
            setupUI(contributionItems);
          }
          // Cleared after every end event so the next transfer starts from an empty buffer.
          temp = new byte[0];
        }
      }
    }
  };

  private void setupUI(List<GuildContributionItem> contributionItems) {
    // The change goes through runOnUiThread so the adapter and spinner change on the UI thread,
    // whichever thread delivered the end event.
    _mActivity.runOnUiThread(new Runnable() {
      @Override public void run() {
        adapter.setNewData(contributionItems);
        mSwipeRefreshLayout.setRefreshing(false);
      }
    });
  }
}
