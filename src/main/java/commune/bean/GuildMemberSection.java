/*
 * Wraps a GuildMemberInfo, or a header title, as a list section entry that sorts by guildIdentity.
 */
package commune.bean;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.SectionEntity;

public class GuildMemberSection extends SectionEntity<GuildMemberInfo> implements Comparable<GuildMemberSection>{

    public GuildMemberSection(GuildMemberInfo member) {
        super(member);
    }

    public GuildMemberSection(boolean isHeader, String header) {
        super(isHeader,header);
    }

    @Override
    public int compareTo(@NonNull GuildMemberSection o) {
        // Sorts in descending order: comparing identity 3 against 1 gives 1 − 3 = −2, so 3 sorts
        // first. A null argument compares as equal.
        return o != null?o.t.guildIdentity - t.guildIdentity:0;
    }
}
