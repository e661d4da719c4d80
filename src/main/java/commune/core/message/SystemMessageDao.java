/*
 * Stores and reads system messages in an ORMLite table obtained from the EMDBHelper singleton,
 * with lookups by message_flag and conversation_id. Every public method is synchronized on the
 * instance, so calls through one DAO run one at a time. Each method catches SQLException and
 * prints it instead of throwing. List queries start from an empty list, so a failing query yields
 * an empty result rather than null.
 */
package commune.core.message;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息数据类
 */
public class SystemMessageDao {

    private EMDBHelper helper;
    private Dao<SystemMessage,Integer> messageDao;


    public SystemMessageDao() {
        try {
            helper = EMDBHelper.getHelper();
            messageDao = helper.getDao(SystemMessage.class);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false only when no row has the given message_flag; a found row returns true.
     */
    public synchronized boolean query(String messageFlag){
        try {
            SystemMessage systemMessage = messageDao.queryBuilder().where()
                    .eq("message_flag", messageFlag).queryForFirst();
            if (systemMessage==null) {
                return false;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 添加一条消息
     */
    public synchronized void add(SystemMessage systemMessage) {
        try {
            // createIfNotExists skips the insert when a row with the same id is already stored, so
            // adding a duplicate leaves the stored row as it is.
            messageDao.createIfNotExists(systemMessage);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询消息
     * @param offset
     * @return
     */
    public synchronized List<SystemMessage> query(int conversationId,int offset) {
        List<SystemMessage> message = new ArrayList<>();
        try {
            // Pages newest first: rows are sorted by message_id descending, offset rows are
            // skipped and at most PAGE_SIZE are taken. With a PAGE_SIZE of 20, offset 0 returns
            // the 20 highest ids and offset 20 returns the next 20.
            message = messageDao.queryBuilder()
                    .orderBy("message_id", false).offset(offset).limit(EMConversationManager.PAGE_SIZE).where()
                    .eq("conversation_id", conversationId).query();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 判断对应的对话表中是否存在该消息
     *
     * @param messageFlag
     * @return
     */
    public synchronized boolean queryMessageIsExist(String messageFlag){
        try {
            List<SystemMessage> systemMessages = messageDao.queryBuilder()
                    .orderBy("message_id", false).offset(0).limit(1).where().eq("message_flag", messageFlag).query();

            // Any stored row with this flag counts, however many notices came after it.
            if( systemMessages==null || systemMessages.isEmpty()|| !TextUtils.equals(messageFlag, systemMessages.get(0).flag) ){
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 通过id查找所有消息
     *
     * @param conversationId
     * @return
     */
    public synchronized List<SystemMessage> queryListById(int conversationId) {
        List<SystemMessage> list = new ArrayList<>();
        try{
            list = messageDao.queryBuilder().where().eq("conversation_id",conversationId).query();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 通过conversationId删除表中所有的消息
     *
     * @param conversationId
     */
    public synchronized void deleteListById(int conversationId) {
        try {
            // Loads the rows first and deletes them as one collection; calling the synchronized
            // queryListById from here is allowed because Java monitors are reentrant.
            messageDao.delete(queryListById(conversationId));
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
