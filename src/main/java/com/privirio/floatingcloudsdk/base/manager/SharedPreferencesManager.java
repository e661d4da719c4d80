/*
 * Wraps one private preferences file behind a lazily created singleton; every getter and setter
 * goes through sp(), which opens the file on first use if init was never called. Strings, ints and
 * booleans are stored directly, Serializable objects as Base64 text, and GameInfo as JSON text,
 * all under plain string keys. Writes use apply, so they return before the file reaches disk,
 * while later reads see the new value at once.
 */
package com.privirio.floatingcloudsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Key/value store of the SDK in one preferences file. The trailing boolean that some callers pass
 * does not choose another file: every call form reads and writes the same keys, so a value saved
 * with one form reads back with another. Objects are kept as Base64 of their Java serialization.
 */
public class SharedPreferencesManager {
    private static final String SP_NAME = "cloud_sdk_preferences";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_GAME_INFO = "gameInfo";
    private static SharedPreferencesManager instance;
    private SharedPreferences sp;

    /**
     * Synchronized so two threads calling first at the same time cannot build two instances
     * holding separate handles.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the application context so the stored reference does not keep an activity alive.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        // A call before init (AppContext.init runs a few steps first) opens the file through the
        // application context.
        if (sp == null) {
            init(BaseApplication.context());
        }
        return sp;
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public String getString(String key, String defValue, boolean flag) {
        return getString(key, defValue);
    }

    /**
     * Returns null when the key was never saved.
     */
    public String getStringValue(String key, boolean flag) {
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue, boolean flag) {
        return getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    /**
     * Returns 0 when the key was never saved.
     */
    public int getIntValue(String key, boolean flag) {
        return getInt(key, 0);
    }

    public void saveValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void saveValue(String key, String value, boolean flag) {
        saveValue(key, value);
    }

    public void saveValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * Only a flagged form exists for booleans; it writes the same key that getBoolean reads.
     */
    public void saveValue(String key, boolean value, boolean flag) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void saveObject(String key, Object object, boolean flag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // writeObject throws if the object or anything it refers to is not Serializable; the
            // exception is printed and the key keeps its previous value.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject must decode with the same flag to
            // get the bytes back.
            saveValue(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored bytes no longer read back
     * (for example after the class changed shape).
     */
    public Object getObject(String key, boolean flag) {
        String value = getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closing in finally releases the stream whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeObject(String key, boolean flag) {
        // Removes any value under the key, whatever type it was saved as.
        sp().edit().remove(key).apply();
    }

    public void saveUserInfo(UserInfo userInfo, boolean flag) {
        saveObject(KEY_USER_INFO, userInfo, flag);
    }

    public UserInfo getUserInfo(boolean flag) {
        // If something other than a UserInfo was stored under this key, the cast throws
        // ClassCastException.
        return (UserInfo) getObject(KEY_USER_INFO, flag);
    }

    /**
     * Writes the keys that AppContext.getAccount/getPassword/getLoginType read back.
     */
    public void saveUserInfo(String account, String password, int loginType, boolean flag) {
        // These keys are separate from the serialized userInfo entry, so this form and
        // saveUserInfo(UserInfo, flag) do not update each other.
        sp().edit().putString("account", account).putString("password", password)
                .putInt("loginType", loginType).apply();
    }

    /**
     * GameInfo is not Serializable, so it is kept as JSON of its four fields.
     */
    public void saveGameInfo(GameInfo gameInfo, boolean flag) {
        saveValue(KEY_GAME_INFO, JSON.toJSONString(gameInfo));
    }

    /**
     * Returns null when no game info was saved.
     */
    public GameInfo getGameInfo(boolean flag) {
        String value = getString(KEY_GAME_INFO, null);
        // The stored JSON is parsed into a new GameInfo on each call, so callers get a fresh
        // object rather than a cached one.
        return value == null ? null : JSON.parseObject(value, GameInfo.class);
    }
}
