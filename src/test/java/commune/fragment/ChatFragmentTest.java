/*
 * Tests the guild chat screen with GuildTab, which signs a player in and drives the screens, and
 * GuildPeer, a second client whose sent and received messages the test controls. Each test opens
 * the guild, taps the guild's row in the conversation list, and reads the message texts the chat's
 * RecyclerView has laid out. settle() and idle() let replies and posted work reach the screen
 * before asserting. tearDown closes the peer only if one was made, then stops the tab.
 */
package commune.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commune.core.message.EMChatManager;
import commune.core.message.EMMessage;

import static org.junit.Assert.assertEquals;

/**
 * Guild chat: a line sent from the chat screen reaches the members online and shows once; a member's line (815)
 * comes into the open screen, a private line into its own conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private GuildTab tab;
    private GuildPeer peer;

    @Before
    public void keepOnlyThisAppsObservers() throws Exception {
        GuildTab.keepOnlyThisAppsObservers();
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) peer.close();
        tab.stop();
    }

    @Test
    public void aSentLineShowsOnceAndReachesTheOthers() throws Exception {
        tab = new GuildTab("player01", 10001);
        peer = new GuildPeer("player02"); // the president, online
        View chat = openGuildChat();
        ((TextView) chat.findViewById(R.id.messageInput)).setText("你好");
        tab.tap(chat.findViewById(R.id.messageSendButton));

        // The peer must receive message 815 whose text, read from offset 20, is the line, and the
        // local list must show that line exactly once.
        assertEquals("你好", GuildPeer.text(peer.receive(815), 20));
        assertEquals(1, Collections.frequency(shown(chat), "你好"));

        // SimpleEMMessage: sendTime, guildId, toId (0 = the guild's chat), fromId, length, content s[256]@20
        peer.send(862, 276, 20, "晚上八点见", 1700000300, 1, 0, 10002, 10);
        // This line's toId is this player's id, so it is expected in the conversation with sender
        // 10002 rather than on the open guild screen.
        peer.send(862, 276, 20, "私聊一句", 1700000360, 1, 10001, 10002, 8);
        tab.settle();
        assertEquals(1, Collections.frequency(shown(chat), "晚上八点见"));
        List<EMMessage> direct = EMChatManager.getInstance().getConversation(10002).messages;
        assertEquals("私聊一句", direct.get(direct.size() - 1).getText());
    }

    @Test
    public void aLoginShowsTheNewestLinesAndLoadingMoreBringsTheOlderOnesAbove() throws Exception {
        tab = new GuildTab("player01", 10001); // the guild's 2 lines of history come at login
        for (int i = 1; i <= 18; i++) EMMessage.createTxtSendMessage("第" + i + "条", 10001, 0, 1, 1); // as 959 stores
        Main.velrono_setUserInfo(10001); // conversations reload from the store, 20 lines each
        tab.settle();
        View chat = openGuildChat();
        assertEquals("第18条", shown(chat).get(0));
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // shown() is called 60 times so the load that starts a second after reaching the oldest
        // line has run before the final read.
        list.scrollToPosition(shown(chat).size() - 1); // the oldest line shown: more is loaded a second later
        for (int i = 0; i < 60; i++) shown(chat);
        List<String> lines = shown(chat);
        assertEquals(20, list.getAdapter().getItemCount()); // 21 stored, the welcome line (sender 0) hidden, none twice
        assertEquals("第18条", lines.get(0));
        assertEquals("大家好，今晚八点公社活动", lines.get(19)); // the oldest, on top
    }

    /** Opens the guild and taps its chat's row in the conversation list. */
    private View openGuildChat() throws Exception {
        Main.velrono_showGuild();
        GuildTab.idle();
        RecyclerView rows = tab.top().getView().findViewById(R.id.dialogsList);
        // Rows are read from 0 upward until the dialog name matches the guild's name. That text
        // view is not itself clickable, so parents are walked up to the view that takes the click.
        View row = GuildTab.row(rows, 0, R.id.dialogName);
        for (int i = 1; !tab.guild.name.contentEquals(((TextView) row).getText()); i++) {
            row = GuildTab.row(rows, i, R.id.dialogName);
        }
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        GuildTab.idle();
        return tab.top().getView();
    }

    private static List<String> shown(View chat) throws Exception {
        // Reads messageText from each attached child in child order, so only lines currently laid
        // out are returned.
        RecyclerView list = chat.findViewById(R.id.messagesList);
        GuildTab.row(list, 0, R.id.messageText);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.messageText)).getText().toString());
        }
        return texts;
    }
}
