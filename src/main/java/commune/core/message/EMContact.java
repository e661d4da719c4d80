package commune.core.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.chatkit.commons.models.IUser;

/**
 * ORMLite entity. user_id is the primary key, so there is one row per user.
 */
@DatabaseTable(tableName = "tab_contact")
public class EMContact implements IUser {
    @DatabaseField(columnName = "user_id", id = true)
    int userId;
    @DatabaseField(columnName = "nick_name")
    private String nickName;
    @DatabaseField(columnName = "user_dentity")
    private int userDentity;
    @DatabaseField(columnName = "user_avatar")
    private String userAvatar;

    public EMContact(int userId, String nickName, int userDentity, String userAvatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.userDentity = userDentity;
        this.userAvatar = userAvatar;
    }

    /**
     * ORMLite needs this no-arg constructor to build contacts from query rows.
     */
    public EMContact() {
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getId() {
        return String.valueOf(this.userId);
    }

    @Override
    public String getName() {
        return this.nickName;
    }

    @Override
    public String getAvatar() {
        // String.valueOf turns a null avatar into the text "null" rather than returning null.
        return String.valueOf(this.userAvatar);
    }
}
