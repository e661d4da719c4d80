/*
 * Process-wide singleton holding the guild session: guild info, the login response, the level and
 * base configs, a login status, an OAuth flag and a stack of open SupportFragments. The guild
 * info, login item and level config are written through to SharedPreferencesManager and lazily
 * reloaded on the first get after a restart; their clear methods drop both the cached and the
 * stored copy. The login status, OAuth flag and base config live in memory only. The first-login
 * flag is stored under a key equal to the current user id taken from AppContext.
 */
package com.privirio.floatingcloudsdk.base;

import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

import commune.bean.GuildBaseConfigItem;
import commune.bean.GuildInfo;
import commune.bean.GuildLevelConfigItem;
import commune.bean.GuildLoginItem;

import java.util.LinkedList;

/**
 * 保存app信息管理
 */
public class AppInfoManager {
    /**
     * Created lazily on the first getInstance call, with no locking, so that first call should
     * come from a single thread.
     */
    private static AppInfoManager instance;
    private GuildInfo guildInfo;
    public static final String KEY_GUILD_INFO = "guild_info";
    private GuildLoginItem guildLoginItem;
    public static final String KEY_GUILD_LOGIN_ITEM = "guild_login_item";
    private GuildLevelConfigItem configItem;
    public static final String KEY_GUILD_LEVEL_CONFIG = "guild_level_config";
    public static final String KEY_GUILD_IS_LOGIN = "guild_is_login";
    /**
     * Holds -1 until saveLoginStatus or removeLoginToken runs, which is neither documented state;
     * it is not persisted, so every new process starts again at -1.
     */
    private int isLogin = -1;// 0-未登录，1-已登录
    private GuildBaseConfigItem guildBaseConfigItem;// 公会基础配置列表
    private boolean oauthToken;
    /**
     * Open fragments in the order they were added; the last one counts as the top.
     */
    private LinkedList<SupportFragment> fragmentLinkedList = new LinkedList<>();

    private AppInfoManager() {

    }

    public static AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    public void addFragment(SupportFragment fragment) {
        fragmentLinkedList.add(fragment);
    }

    public void removeFragment(SupportFragment fragment) {
        fragmentLinkedList.remove(fragment);
    }

    public SupportFragment getTopFragment() {
        // The empty check avoids the NoSuchElementException that getLast throws on an empty list,
        // so callers get null when no fragment is registered.
        return fragmentLinkedList.isEmpty() ? null : fragmentLinkedList.getLast();
    }

    /**
     * 保存公会信息
     */
    public void saveGuildInfo(GuildInfo guildInfo) {
        this.guildInfo = guildInfo;
        SharedPreferencesManager.getInstance().saveObject(KEY_GUILD_INFO, guildInfo, true);
    }

    /**
     * 获取公会信息
     */
    public GuildInfo getGuildInfo() {
        // A null cache is filled from storage, so stored guild info comes back after a restart; if
        // nothing is stored the result stays null and storage is read again on the next call.
        if (guildInfo == null) {
            guildInfo = (GuildInfo) SharedPreferencesManager.getInstance().getObject(KEY_GUILD_INFO, true);
        }
        return guildInfo;
    }

    /**
     * 删除公会信息
     */
    public void clearGuildInfo() {
        guildInfo = null;
        // Both the cached and the stored copy are dropped, so a later getGuildInfo cannot reload
        // the old value.
        SharedPreferencesManager.getInstance().removeObject(KEY_GUILD_INFO, true);
    }

    /**
     * 保存登录用户返回的数据
     */
    public void saveGuildLoginItem(GuildLoginItem guildLoginItem) {
        this.guildLoginItem = guildLoginItem;
        SharedPreferencesManager.getInstance().saveObject(KEY_GUILD_LOGIN_ITEM, guildLoginItem, true);
    }

    /**
     * 获取登录用户的返回的数据
     */
    public GuildLoginItem getGuildLoginItem() {
        if (guildLoginItem == null) {
            guildLoginItem = (GuildLoginItem) SharedPreferencesManager.getInstance().getObject(KEY_GUILD_LOGIN_ITEM, true);
        }
        return guildLoginItem;
    }

    /**
     * 删除登录用户返回的数据
     */
    public void clearGuildLoginItem() {
        guildLoginItem = null;
        SharedPreferencesManager.getInstance().removeObject(KEY_GUILD_LOGIN_ITEM, true);
    }

    /**
     * 保存等级信息
     */
    public void saveGuildLevelConfig(GuildLevelConfigItem item) {
        this.configItem = item;
        SharedPreferencesManager.getInstance().saveObject(KEY_GUILD_LEVEL_CONFIG, item, true);
    }

    /**
     * 获取等级信息
     */
    public GuildLevelConfigItem getGuildLevelConfig() {
        if (configItem == null) {
            configItem = (GuildLevelConfigItem) SharedPreferencesManager.getInstance().getObject(KEY_GUILD_LEVEL_CONFIG, true);
        }
        return configItem;
    }

    /**
     * 清除等级配置的记录
     */
    public void clearGuildLevelConfigLevel() {
        configItem = null;
        SharedPreferencesManager.getInstance().removeObject(KEY_GUILD_LEVEL_CONFIG, true);
    }

    /**
     * 用户登录状态
     *
     * @param isLogin 0-未登录，1-已登录
     */
    public void saveLoginStatus(int isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 获取登录状态
     *
     * @return 0-未登录，1-已登录
     */
    public int getLoginStatus() {
        return isLogin;
    }

    /**
     * 检查用户的token
     *
     * @return 当前登录状态
     */
    public int checkToken() {
        // Returns only the in-memory status with no request made, so the result is -1 or whatever
        // saveLoginStatus or removeLoginToken last set.
        return getLoginStatus();
    }

    /**
     * 移除登录的信息
     */
    public void removeLoginToken() {
        // Sets the status to 0, logged out; the stored guild login item is left in place.
        isLogin = 0;
    }

    /**
     * 保存公会列表基础配置
     */
    public void saveGuildBaseConfigItem(GuildBaseConfigItem guildBaseConfigItem) {
        // Memory only, unlike the guild info, so the base config is gone after a restart until it
        // is saved again.
        this.guildBaseConfigItem = guildBaseConfigItem;
    }

    /**
     * 获取公会列表基础设置
     */
    public GuildBaseConfigItem getGuildBaseConfigItem() {
        return guildBaseConfigItem;
    }

    /**
     * 缓存的公会列表cache为空
     */
    public void clearGuildBaseConfigItem() {
        guildBaseConfigItem = null;
    }

    public void saveOauthToken(boolean isOauthToken) {
        this.oauthToken = isOauthToken;
    }

    public boolean getOauthToken() {
        return oauthToken;
    }

    public void saveFirstLoginStatus(boolean isFirstLogin) {
        // The key is the current user id, so each user has a separate first-login flag; AppContext
        // must already hold that id.
        SharedPreferencesManager.getInstance().saveValue(AppContext.getInstance().getUserID(), isFirstLogin, true);
    }

    public boolean isFirstLoginStatus() {
        // Defaults to true when nothing is stored for this user, so a user seen for the first time
        // counts as a first login.
        return SharedPreferencesManager.getInstance().getBoolean(AppContext.getInstance().getUserID(), true, true);
    }
}
