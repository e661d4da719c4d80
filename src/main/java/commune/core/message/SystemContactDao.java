package commune.core.message;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class SystemContactDao {

    private EMDBHelper helper;
    private Dao<SystemContact, Integer> emContactDao;


    /**
     * Errors are only printed; if getDao fails, emContactDao stays null.
     */
    public SystemContactDao() {
        try {
            helper = EMDBHelper.getHelper();
            emContactDao = helper.getDao(SystemContact.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void add( SystemContact contact) {
        try {
            // An existing row with the same user_id is left untouched, so stored names are not
            // refreshed.
            emContactDao.createIfNotExists( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete( SystemContact contact) {
        try {
            emContactDao.delete( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(SystemContact contact) {
        try {
            emContactDao.update( contact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public SystemContact queryForId(int id){
        SystemContact c= null;
        try {
            c = emContactDao.queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Returns null when the query fails, and an empty list when the table is empty.
     */
    public List<SystemContact> queryAll() {
        List<SystemContact> em = null;
        try {
            em = emContactDao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return em;
    }

    public SystemContact queryByIdentity(int identity) {
        SystemContact contact =null;
        try {
            contact = emContactDao.queryBuilder().where().eq("user_dentity", identity).queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }
}
