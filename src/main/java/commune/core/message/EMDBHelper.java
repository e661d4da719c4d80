/*
 * Owns one SQLite database of six ORMLite tables, shared through a lazily built singleton.
 * onCreate creates every table in TABLES. onUpgrade drops them all and recreates them, so any
 * version bump empties the stored data. getDao caches one DAO per class name. reset closes the
 * helper and clears the singleton, and clearAllTableData empties every table except SystemContact.
 */
package commune.core.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.privirio.floatingcloudsdk.base.AppContext;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 公社聊天与系统通知的本地数据库(六张表)。
 */
public class EMDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "commune_message.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * A class added here is created, dropped on upgrade and cleared with the others.
     */
    private static final Class[] TABLES = {EMContact.class, EMConversation.class, EMMessage.class,
            SystemContact.class, SystemConversation.class, SystemMessage.class};
    private static EMDBHelper instance;
    private final Map<String, Dao> daos = new HashMap<>();

    private EMDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized EMDBHelper getHelper() {
        if (instance == null) {
            instance = new EMDBHelper(AppContext.context());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // An exception stops the loop, so the tables after the failing one are not created.
            for (Class table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : TABLES) {
                // The true flag makes ORMLite ignore drop errors, so a missing table does not stop
                // the rest from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // Keyed by class name, so repeat calls for one entity return the same DAO until reset
        // discards this helper.
        Dao dao = daos.get(clazz.getName());
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(clazz.getName(), dao);
        }
        return dao;
    }

    /**
     * 注销时关闭数据库，下次 getHelper 重新打开。
     */
    public void reset() {
        // Locks the same class monitor as the static synchronized getHelper, so getHelper cannot
        // return this instance between close and the clearing of the field.
        synchronized (EMDBHelper.class) {
            close();
            instance = null;
        }
    }

    public void clearAllTableData() {
        try {
            for (Class table : TABLES) {
                if (table != SystemContact.class) { // the fixed system contacts (1 系统通知) stay
                    TableUtils.clearTable(getConnectionSource(), table);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
