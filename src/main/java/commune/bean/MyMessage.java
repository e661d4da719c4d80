/*
 * Plain holder for one group message: icon ID, title, text, received time kept as a string, and a
 * read flag. It has only getters and setters, and each field keeps its Java default (0, null or
 * false) until set.
 */
package commune.bean;

public class MyMessage {


    private int GoupIconID;//群图标ID
    private String GroupTitle;//群名称
    private String GruopMessage;//信息内容
    private String GruopMessageTime;//信息收到的时间
    /**
     * Its accessors use the boolean bean names isRead and setRead instead of mirroring the field
     * name.
     */
    private boolean isRead;//是否已读

    public int getGoupIconID() {
        return GoupIconID;
    }

    public void setGoupIconID(int goupIconID) {
        GoupIconID = goupIconID;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public String getGruopMessage() {
        return GruopMessage;
    }

    public void setGruopMessage(String gruopMessage) {
        GruopMessage = gruopMessage;
    }

    public String getGruopMessageTime() {
        return GruopMessageTime;
    }

    public void setGruopMessageTime(String gruopMessageTime) {
        GruopMessageTime = gruopMessageTime;
    }
}
