/*
 * Sends join notices for guild 1, guild 2 and guild 1 again through SystemMessageController,
 * storing through fresh SystemContactDao and SystemMessageDao objects, then counts the flags of
 * the stored messages. Each flag is the guild id followed by 加入. The repeated notice must not add
 * a second row, even though guild 2's notice was stored in between.
 */
package commune.core.message;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commune.bean.GuildInfo;

import static org.junit.Assert.assertEquals;

/**
 * A guild notice is stored once, even when other notices came in between.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageDaoTest {

    @Test
    public void aJoinNoticeComesOnceAlthoughAnotherNoticeCameBetween() {
        EMConversationManager.getInstance().loadAllConversation();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        SystemContactDao contacts = new SystemContactDao();
        SystemMessageDao messages = new SystemMessageDao();
        SystemMessageController notices = SystemMessageController.getInstance();

        notices.sendJoinGuildMessage(contacts, messages, guild(1, "云顶公社"), vibrator);
        notices.sendJoinGuildMessage(contacts, messages, guild(2, "星河公社"), vibrator);
        notices.sendJoinGuildMessage(contacts, messages, guild(1, "云顶公社"), vibrator);

        List<String> flags = new ArrayList<>();
        // query(1, 0) reads the stored notices back; only the flag counts are checked, so row
        // order and other rows do not matter.
        for (SystemMessage message : messages.query(1, 0)) {
            flags.add(message.flag);
        }
        assertEquals(1, Collections.frequency(flags, "1加入"));
        assertEquals(1, Collections.frequency(flags, "2加入"));
    }

    /**
     * Builds a GuildInfo with only its id and name set.
     */
    private static GuildInfo guild(int id, String name) {
        GuildInfo guild = new GuildInfo();
        guild.setGuildId(id);
        guild.setGuildName(name);
        return guild;
    }
}
