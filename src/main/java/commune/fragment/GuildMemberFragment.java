/*
 * Shows the guild's members as a sectioned list, with officers and ordinary members under separate
 * headers. initData asks the chat manager for the list, and the reply arrives through the shared
 * event subject. Result events append raw bytes to a buffer. The over event slices that buffer
 * into fixed-size member records, stores each member as a contact, sorts the list, inserts the
 * headers and hands the list to the adapter on the UI thread. The observer, buffer, list and
 * officer count are shared by both event kinds, so a batch is only shown after its over event.
 * Tapping a member opens its detail screen, and a matching result reloads the list.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;

import commune.adapter.DividerItemDecoration;
import commune.adapter.GuildMemberListAdapter;
import commune.bean.GuildMemberInfo;
import commune.bean.GuildMemberSection;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMChatManager;
import commune.core.message.EMContact;
import commune.core.message.EMContactDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公会成员列表
 *
 */

public class GuildMemberFragment extends BaseListFragment {

    /**
     * Holds section header rows and member rows in display order; this same list object is later
     * passed to the adapter by setNewData.
     */
    List<GuildMemberSection> memberList = new ArrayList<>();
    private GuildMemberListAdapter memberListAdapter;
    /**
     * Counts members of the current batch whose guild identity is above zero; it feeds both header
     * texts and decides where the ordinary-members header goes.
     */
    private int officerCount;
    /**
     * Raw bytes gathered from result events and not yet parsed; reset to an empty array after
     * every over event.
     */
    private byte[] temp = new byte[0];

    public static GuildMemberFragment newInstance() {
        Bundle args = new Bundle();
        GuildMemberFragment fragment = new GuildMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公社成员";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, LinearLayoutManager.HORIZONTAL));
        // Member rows and section header rows use separate layouts; the data starts as null and is
        // filled once a batch is parsed.
        memberListAdapter = new GuildMemberListAdapter(R.layout.list_member_info_item, R.layout.list_member_info_section, null);
        mRecyclerView.setAdapter(memberListAdapter);
        // Inflated with the RecyclerView's parent for layout params but not attached, because the
        // adapter adds it as a header view below.
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.layout_header_search, (ViewGroup) mRecyclerView.getParent(), false);

        memberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.item) {
                    // The row is cast to GuildMemberSection, whose t field carries the member info
                    // handed to the detail screen.
                    GuildMemberSection guildMemberSection = (GuildMemberSection) adapter.getData().get(position);
                    GuildMemberInfo guildMemberInfo = guildMemberSection.t;

                    // Request code 100 is what onFragmentResult checks before reloading.
                    startForResult(MemberInfoFragment.newInstance(guildMemberInfo), 100);
                }
            }

        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        memberListAdapter.addHeaderView(header);
    }


    @Override
    public void initData() {
        super.initData();
        // Only sends the request; the rows come back later through observer, not as a return
        // value.
        EMChatManager.getInstance().getGuildMemberList(0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 806 delivers a chunk of member bytes and 807 ends the batch. Both are removed in
        // onDestroyView.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_USERLIST_OVER, observer);
    }

    EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventType, byte[] message) {
            if (eventType == MessageDefine.CMD_COMMUNE_USERLIST_RESULT) {
                // The list is filled only on 807, so the first chunk of a new batch starts a new
                // list; the adapter keeps showing the old one until 807. Later chunks find the
                // list already empty.
                if (!memberList.isEmpty()) {
                    memberList = new ArrayList<>();
                    officerCount = 0;
                }

                // Appends the new chunk after the buffered bytes, e.g. a 100-byte buffer plus a
                // 300-byte chunk gives 400 bytes, so a record split across two chunks is joined
                // before parsing.
                byte[] allMessageByte = new byte[temp.length + message.length];
                System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
                System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
                temp = allMessageByte;
            } else if (eventType == MessageDefine.CMD_COMMUNE_USERLIST_OVER) {
                // Fewer bytes than one member: the short bytes are dropped and nothing is shown.
                if (temp.length < GuildMemberInfo.getByteLength()) {
                    temp = new byte[0];
                    return;
                }
                // Integer division keeps whole records only; trailing bytes shorter than one
                // record are skipped and dropped when temp is reset below.
                int count = temp.length / GuildMemberInfo.getByteLength();
                for (int i = 0; i < count; i++) {
                    byte[] array = new byte[164];
                    System.arraycopy(temp, i * array.length, array, 0, GuildMemberInfo.getByteLength());
                    GuildMemberInfo guildMemberInfo = null;
                    try {
                        guildMemberInfo = new GuildMemberInfo(array);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Builds a drawable name from gender minus one and header modulo 13, e.g.
                    // gender 2 and header 15 give "head1_2", which CloudGameSDK turns into a
                    // resource id.
                    String faceImage = String.format("head%d_%d", guildMemberInfo.userGender - 1, guildMemberInfo.userHeader % 13);
                    int userHeader = CloudGameSDK.getInstance().getResource(faceImage);
                    guildMemberInfo.userIcon = userHeader;
                    // Every parsed member is written to the contact store, with its icon resource
                    // id stored as a string, before it joins the list.
                    EMContactDao contactDao = new EMContactDao();
                    contactDao.add(new EMContact(guildMemberInfo.userId, guildMemberInfo.nickName, guildMemberInfo.guildIdentity, String.valueOf(userHeader)));
                    if (guildMemberInfo.guildIdentity > 0) {
                        officerCount++;
                    }
                    GuildMemberSection guildMemberSection = new GuildMemberSection(guildMemberInfo);
                    memberList.add(guildMemberSection);
                }
                // The header inserted at officerCount + 1 follows the officer rows only if this sort
                // puts them first.
                Collections.sort(memberList);
                if (officerCount != 0) {
                    // The officer header goes to the top only when at least one officer was found,
                    // and it shows officerCount.
                    memberList.add(0, new GuildMemberSection(true, "社长，副社长（" + officerCount + ")人"));
                }
                // Past the early return, count is at least one, so a successful parse always
                // leaves this list non-empty.
                if (!memberList.isEmpty()) {
                    int publicCount = count - officerCount;
                    // With 3 officers and count 10, this places "7" at index 4, after the officer
                    // header and the three officer rows. With no officers it goes at the top.
                    memberList.add(officerCount == 0 ? 0 : officerCount + 1, new GuildMemberSection(true, "公社成员（" + publicCount + ")人"));
                    // The adapter and the refresh indicator are only touched through
                    // runOnUiThread, so the observer can be called from a non-UI thread.
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            memberListAdapter.setNewData(memberList);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }

                // Emptying the buffer lets the next batch start from zero bytes; memberList itself
                // is replaced on that batch's first result event.
                temp = new byte[0];
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both registrations from onViewCreated are removed here, so later events no longer reach
        // the list or the adapter.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_USERLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_USERLIST_OVER, observer);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Reloads only when the detail screen opened from a row returns result 200.
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }
}
