package commune.core.message;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Methods are synchronized per DAO instance, so calls through one instance run one at a time.
 * Separate instances do not exclude each other.
 */
public class EMConversationDao {

    private final EMDBHelper helper = EMDBHelper.getHelper();
    private Dao<EMConversation, Integer> conversationDao;

    public EMConversationDao() {
        try {
            this.conversationDao = this.helper.getDao(EMConversation.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing row with the same userId is kept, and its counts are not overwritten.
     */
    public synchronized void addConversation(EMConversation emConversation) {
        try {
            this.conversationDao.createIfNotExists(emConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public synchronized List<EMConversation> queryAll() {
        List conversationList = null;
        try {
            conversationList = this.conversationDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conversationList;
    }

    public synchronized void update(EMConversation emConversation) {
        try {
            this.conversationDao.update(emConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void delete(EMConversation emConversation) {
        try {
            this.conversationDao.delete(emConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no conversation has this userId or when the query fails.
     */
    public synchronized EMConversation query(int userId) {
        EMConversation conversation = null;
        try {
            conversation = this.conversationDao.queryForId(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conversation;
    }
}
