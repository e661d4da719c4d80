/*
 * Maps one row of tab_system_contact through ORMLite, keyed by the integer user_id, and presents
 * it to the chat UI as an IUser whose id is that integer as text.
 */
package commune.core.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import commune.chatkit.commons.models.IUser;

@DatabaseTable(tableName = "tab_system_contact")
public class SystemContact implements IUser {


    @DatabaseField(columnName = "user_id", id = true)
   int userId;
    @DatabaseField(columnName = "nick_name")
    private String nickName;
    @DatabaseField(columnName = "user_dentity")
    private int userDentity;
    @DatabaseField(columnName = "user_avatar")
    private String userAvatar;

    public SystemContact(int userId,String nickName, int userDentity, String userAvatar) {
        this.userId =  userId;
        this.nickName = nickName;
        this.userDentity = userDentity;
        this.userAvatar = userAvatar;
    }

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public SystemContact() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getId() {
        return String.valueOf(userId);
    }

    @Override
    public String getName() {
        return nickName;
    }



    @Override
    public String getAvatar() {
        // String.valueOf turns a null avatar into the text "null", so this never returns null.
        return String.valueOf(userAvatar);
    }
}
