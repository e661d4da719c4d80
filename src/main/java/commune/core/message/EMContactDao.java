package commune.core.message;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class EMContactDao {

    private EMDBHelper helper;
    private Dao<EMContact, Integer> emContactDao;

    /**
     * If getDao fails, the error is only printed and emContactDao stays null.
     */
    public EMContactDao() {
        try {
            this.helper = EMDBHelper.getHelper();
            this.emContactDao = this.helper.getDao(EMContact.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.sql.SQLException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Inserts only when no row has this user_id. An existing contact is left unchanged, so changes
     * must go through update.
     */
    public void add(EMContact emContact) {
        try {
            this.emContactDao.createIfNotExists(emContact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(EMContact emContact) {
        try {
            this.emContactDao.delete(emContact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(EMContact emContact) {
        try {
            this.emContactDao.update(emContact);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or when the query fails.
     */
    public EMContact queryForId(int userId) {
        EMContact emContact = null;
        try {
            emContact = this.emContactDao.queryForId(userId);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return emContact;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<EMContact> queryAll() {
        List<EMContact> emContacts = null;
        try {
            emContacts = this.emContactDao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return emContacts;
    }

    /**
     * Matches the user_dentity column and returns the first row, or null when none matches.
     */
    public EMContact queryByIdentity(int identity) {
        EMContact emContact = null;
        try {
            emContact = this.emContactDao.queryBuilder().where().eq("user_dentity", identity).queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return emContact;
    }
}
