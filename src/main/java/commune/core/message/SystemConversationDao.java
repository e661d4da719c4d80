/*
 * Wraps an ORMLite Dao for SystemConversation rows with insert, full read, update, delete and
 * lookup by id. Each method is synchronized on this DAO object, so it orders calls made through
 * one instance only, not calls across separately created instances. Errors are printed and
 * swallowed.
 */
package commune.core.message;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SystemConversationDao {
    private final EMDBHelper helper;
    private Dao<SystemConversation, Integer> conversationDao;

    public SystemConversationDao() {
        helper=EMDBHelper.getHelper();
        try {
            // If this fails, conversationDao stays null and every later method throws
            // NullPointerException, which the SQLException catches do not stop.
            conversationDao = helper.getDao( SystemConversation.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public synchronized void addConversation(SystemConversation emConversation){
        try {
            // Nothing is written when a row with the same msg_from already exists, so new counts
            // must go through update.
            conversationDao.createIfNotExists( emConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<SystemConversation> queryAll() {
        List<SystemConversation> conversations=null;
        try {
            conversations= conversationDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return conversations;
    }

    public synchronized void update(SystemConversation em) {
        try {
            conversationDao.update( em);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void delete(SystemConversation emConversation) {
        try {
            conversationDao.delete(emConversation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized SystemConversation query(int userId) {
        SystemConversation emConversation=null;
        try {
            // Null when no row has this id or when the query fails.
            emConversation= conversationDao.queryForId(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return emConversation;
    }
}
