/*
 * Keeps in-memory caches of user chat conversations and system conversations, with each one's
 * message list, behind one shared instance backed by DAOs. loadAllConversation must run first. It
 * creates the DAOs, fills the caches from the database and makes sure system contact 1 exists.
 * Lookups check the saved cache, then a temporary cache, and finally build a conversation from
 * stored messages. Save and update methods write to both the cache and the DAO. clear empties the
 * user-chat caches, and reset drops the shared instance so the next getInstance builds a fresh
 * one.
 */
package commune.core.message;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.privirio.floatingcloudsdk.base.AppContext;

import java.util.Hashtable;
import java.util.List;

public class EMConversationManager {

	/**
	 * Holds conversations that getConversation built for users with no saved one. They are not
	 * written to the database here, and saveConversation does not remove them from this table.
	 */
	private Hashtable<Integer, EMConversation> tempConversations = new Hashtable<Integer, EMConversation>();
	private Hashtable<Integer, EMConversation> conversations = new Hashtable<Integer, EMConversation>();
	/**
	 * Maps each user id to its message list. loadAllConversation and addMessage assign the same
	 * list object to the conversation's messages field, so an add through either reference shows
	 * in both.
	 */
	private Hashtable<Integer, List<EMMessage>> allMessages = new Hashtable<Integer, List<EMMessage>>();
	private EMConversationDao conversationDao;
	private EMMessageDao messageDao;

	private Hashtable<Integer, SystemConversation> systemConversations = new Hashtable<Integer, SystemConversation>();
	private Hashtable<Integer, List<SystemMessage>> allSystemMessages = new Hashtable<Integer, List<SystemMessage>>();
	private SystemConversationDao systemConversationDao;
	private SystemMessageDao systemMessageDao;
	private SystemContactDao systemContactDao;
	static final int PAGE_SIZE = 20;

	private static EMConversationManager instance;

	/**
	 * Creates the shared instance lazily on the first call. After reset(), the next call creates a
	 * new, empty manager.
	 */
	public static EMConversationManager getInstance() {
		if (instance == null)
			instance = new EMConversationManager();
		return instance;
	}

	public void loadAllConversation() {

		// load userChat message
		conversationDao = new EMConversationDao();
		messageDao = new EMMessageDao();
		List<EMConversation> userConversations = conversationDao.queryAll();
		for (EMConversation conversation : userConversations) {
			List<EMMessage> messages = messageDao.query(conversation.getUserId(), 0);
			conversation.messages = messages;
			conversations.put(conversation.getUserId(), conversation);
			allMessages.put(conversation.getUserId(), messages);
		}

		// load systemChat message
		systemMessageDao = new SystemMessageDao();
		systemContactDao = new SystemContactDao();
		// Adds system contact 1 if its row is absent, so the row exists before the system
		// conversations are loaded.
		SystemContact systemContact = systemContactDao.queryForId(1);
		if (systemContact == null) {
			SystemContact contact = new SystemContact(1, "系统通知", 100000, String.valueOf(101));
			systemContactDao.add(contact);
		}
		systemConversationDao = new SystemConversationDao();
		List<SystemConversation> systemConversations1 = systemConversationDao.queryAll();
		for (SystemConversation conversation : systemConversations1) {
			List<SystemMessage> messages = systemMessageDao.query(conversation.getUserId(), 0);
			conversation.messages = messages;
			systemConversations.put(conversation.getUserId(), conversation);
			allSystemMessages.put(conversation.getUserId(), messages);
		}


	}

	public Hashtable<Integer, EMConversation> getAllConversation() {
		return conversations;
	}

	public Hashtable<Integer, SystemConversation> getAllSystemConversation() {
		return systemConversations;
	}

	/**
	 * Checks saved conversations first, then temporary ones, and otherwise builds a new
	 * conversation from the stored messages. The type is 1 for user id 0 and 0 for any other id;
	 * for example, getConversation(0) with nothing cached yields type 1. The new object goes into
	 * tempConversations, so repeated calls return the same instance.
	 */
	public EMConversation getConversation(int userId) {
		EMConversation toReturn = conversations.get(userId);
		if (toReturn != null)
			return toReturn;

		toReturn = tempConversations.get(userId);
		if (toReturn != null)
			return toReturn;

		List<EMMessage> messages = messageDao.query(userId, 0);
		toReturn = new EMConversation(userId, (userId == 0) ? 1 : 0, messages);
		tempConversations.put(userId, toReturn);
		return toReturn;
	}

	/**
	 * Unlike getConversation, this does not cache a newly built system conversation. Each call for
	 * an unsaved id queries again and returns a new object.
	 */
	public SystemConversation getSystemConversation(int userId) {
		SystemConversation toReturn = systemConversations.get(userId);
		if (toReturn != null)
			return toReturn;

		List<SystemMessage> messages = systemMessageDao.query(userId, 0);
		toReturn = new SystemConversation(userId, (userId == 0) ? 1 : 0, messages);
		return toReturn;
	}

	/**
	 * Writes through a freshly created DAO, so it does not depend on loadAllConversation. The
	 * caches are not touched.
	 */
	public void saveMessage(EMMessage message) {
		new EMMessageDao().add(message);
	}

	public void saveSystemMessage(SystemMessage message) {
		Log.d("wanayu", "===============添加系统消息==============");
		new SystemMessageDao().add(message);
	}

	/**
	 * Needs loadAllConversation to have run, because systemConversationDao is assigned there.
	 */
	public void saveSystemConversation(SystemConversation conversation) {
		systemConversations.put(conversation.userId, conversation);
		systemConversationDao.addConversation(conversation);
		allSystemMessages.put(conversation.userId, conversation.messages);
	}


	public void updateSystemConversation(SystemConversation conversation) {
		systemConversations.put(conversation.userId, conversation);
		systemConversationDao.update(conversation);
		allSystemMessages.put(conversation.userId, conversation.messages);
	}

	public void updateConversation(EMConversation conversation) {
		conversations.put(conversation.userId, conversation);
		allMessages.put(conversation.userId, conversation.messages);
		conversationDao.update(conversation);
	}

	public void saveConversation(EMConversation conversation) {
		conversations.put(conversation.userId, conversation);
		conversationDao.addConversation(conversation);
		allMessages.put(conversation.userId, conversation.messages);
	}

	/**
	 * The conversation's user id must already have a list in allMessages, or add() throws. Newest
	 * messages go last, as everywhere in the list.
	 */
	public void addMessage(EMMessage message) {
		int userId = message.conversation.userId;
		List<EMMessage> messages = allMessages.get(userId);
		messages.add(message);
		allMessages.put(userId, messages);
		message.conversation.messages = messages;
		conversations.put(userId, message.conversation);
	}

	/**
	 * Empties only the user-chat caches; system conversations and system messages remain.
	 */
	public void clear() {
		conversations.clear();
		allMessages.clear();
		tempConversations.clear();
	}

	/**
	 * Clears only the static reference. This object keeps its data, but getInstance will build a
	 * new manager.
	 */
	public void reset() {
		instance = null;
	}

	/**
	 * Returns null for a user id whose list was never loaded or saved.
	 */
	public List<EMMessage> getAllMessages(int userId) {
		return allMessages.get(userId);
	}

	public List<SystemMessage> getAllSystemMessages(int userId) {
		return allSystemMessages.get(userId);
	}
	/**
	 * Acts only on saved conversations (their cached copy goes too); a temporary one is left alone.
	 * Removes the row and all of that user's messages, then notifies local listeners.
	 */
	public void removeConversation(int userId) {
		EMConversation conversation = conversations.get(userId);
		if (conversation != null) {
			conversations.remove(userId);
			tempConversations.remove(userId);
			conversationDao.delete(conversation);
			allMessages.remove(userId);
			messageDao.deleteListById(userId);
			Intent broadcastIntent = new Intent(BroadcastReceiverParams.MESSAGE_ACTION_SYSTEM);
			LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(broadcastIntent);
		}
	}


}
