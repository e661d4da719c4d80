/*
 * Static lookup tables that turn server values into drawable resources: guild icons by index and
 * player avatars by a composed key. GUILD_ICONS has 16 entries, so a guildIcon outside 0 to 15
 * indexes past the array.
 */
package commune;

import com.privirio.floatingcloudsdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 公社常量：公社图标、玩家头像。
 */
public class GuildConstant {

    /**
     * 公社图标，下标即服务器的 guildIcon。0 为默认图标，选择图标时只提供 1 以后的图标。
     */
    public static final Integer[] GUILD_ICONS = {
            R.drawable.guild_icon_0, R.drawable.guild_icon_1, R.drawable.guild_icon_2, R.drawable.guild_icon_3,
            R.drawable.guild_icon_4, R.drawable.guild_icon_5, R.drawable.guild_icon_6, R.drawable.guild_icon_7,
            R.drawable.guild_icon_8, R.drawable.guild_icon_9, R.drawable.guild_icon_10, R.drawable.guild_icon_11,
            R.drawable.guild_icon_12, R.drawable.guild_icon_13, R.drawable.guild_icon_14, R.drawable.guild_icon_15
    };

    /**
     * 玩家头像：head{性别-1}_{头像%3} → 图片资源。
     */
    public static final Map<String, Integer> USER_HEADER = new HashMap<>();

    /**
     * USER_HEADER 的全部键。
     */
    public static final String[] USER_HEAD_POSITION = {"head0_0", "head0_1", "head0_2", "head1_0", "head1_1", "head1_2"};

    static {
        // Filled once when the class loads, with the same six keys as USER_HEAD_POSITION; any
        // other key returns null. Example: gender 2 with avatar 4 gives the key head1_1.
        USER_HEADER.put("head0_0", R.drawable.head0_0);
        USER_HEADER.put("head0_1", R.drawable.head0_1);
        USER_HEADER.put("head0_2", R.drawable.head0_2);
        USER_HEADER.put("head1_0", R.drawable.head1_0);
        USER_HEADER.put("head1_1", R.drawable.head1_1);
        USER_HEADER.put("head1_2", R.drawable.head1_2);
    }
}
