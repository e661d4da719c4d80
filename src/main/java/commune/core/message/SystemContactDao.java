/*
 * Wraps an ORMLite Dao for SystemContact rows, taken from the shared EMDBHelper, with add, delete,
 * update and lookups by id or by the user_dentity column. Every database error is printed and
 * swallowed, so callers see no exception: lookups return null and writes simply do not happen.
 */
package commune.core.message;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class SystemContactDao {

    private EMDBHelper helper;
    private Dao<SystemContact, Integer> contactDao;


    /**
     * Errors are only printed; if getDao fails, contactDao stays null.
     */
    public SystemContactDao() {
        try {
            helper = EMDBHelper.getHelper();
            contactDao = helper.getDao(SystemContact.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void add( SystemContact contact) {
        try {
            // Inserts only when no row has this user_id; an existing row is left as it is, so
            // changed fields need update.
            contactDao.createIfNotExists( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete( SystemContact contact) {
        try {
            contactDao.delete( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(SystemContact contact) {
        try {
            contactDao.update( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public SystemContact queryForId(int id){
        SystemContact c= null;
        try {
            // Null both when no row has this id and when the query fails.
            c = contactDao.queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return c;
    }

    public List<SystemContact> queryAll() {
        List<SystemContact> em = null;
        try {
            em = contactDao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return em;
    }

    public SystemContact queryByIdentity(int identity) {
        SystemContact contact =null;
        try {
            // Returns the first matching row in whatever order the database yields; the
            // controller's contacts all use identity 100001, so for that value any of them may
            // come back.
            contact = contactDao.queryBuilder().where().eq("user_dentity", identity).queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }
}
