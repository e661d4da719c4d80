// Stand-in for BaseRecyclerViewAdapterHelper's section row (com.chad.library.adapter.base.entity),
// which no registry serves. Written from commune/bean/GuildMemberSection and
// commune/adapter/GuildMemberListAdapter: a row is either a section header (its title) or an item t.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
