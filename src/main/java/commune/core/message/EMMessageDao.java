package commune.core.message;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EMMessageDao {

	private Dao<EMMessage, Integer> messageDao;
	private EMDBHelper helper;

	/**
	 * If the DAO cannot be created, messageDao stays null and every later call throws
	 * NullPointerException.
	 */
	public EMMessageDao() {
		try {
			helper = EMDBHelper.getHelper();
			messageDao = helper.<EMMessage, Integer> getDao(EMMessage.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存聊天信息
	 * 
	 * @param message
	 */
	public synchronized void add(EMMessage message) {
		// createIfNotExists skips the insert when a row with the same ID already exists, so adding
		// the same message twice does not duplicate it.
		try {
			messageDao.createIfNotExists(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询聊天信息
	 * 
	 * @param conversationId
	 * @param offset
	 */
	public synchronized List<EMMessage> query(int conversationId, int offset) {
		List<EMMessage> messageList = new ArrayList<EMMessage>();
		try {
			// Results come in pages of 20 rows, newest first, so offset 40 returns the 41st to 60th
			// newest rows; the page is handed back oldest first, as the conversation's list holds it.
			messageList = messageDao.queryBuilder().orderBy("message_time", false).orderBy("message_id", false).offset(offset).limit(EMConversationManager.PAGE_SIZE).where().eq("conversation_id", conversationId).query();
			Collections.reverse(messageList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return messageList;
	}

	/**
	 * 查询最后一条消息
	 * 
	 * @param conversationId
	 * @return
	 */
	public synchronized List<EMMessage> queryLast(int conversationId) {
		List<EMMessage> list = null;
		try {
			// This returns every message of the conversation, highest message_id first, and
			// callers take the head. On error the result is null, not an empty list.
			list = messageDao.queryBuilder().orderBy("message_id", false).where().eq("conversation_id", conversationId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查詢會話列表
	 * 
	 * @param conversationId
	 * @return
	 */
	public synchronized List<EMMessage> queryListById(int conversationId) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		try {
			list = messageDao.queryBuilder().where().eq("conversation_id", conversationId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除消息
	 * 
	 * @param conversationId
	 */
	public synchronized void deleteListById(int conversationId) {
		try {
			messageDao.delete(queryListById(conversationId));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查詢消息是否已经存在
	 * 
	 * @param date
	 */
	public synchronized boolean queryMessageByTime(String date) {
		try {
			// The match is on the exact millisecond value parsed in the default time zone. Any
			// error returns false, so the message is not skipped.
			List<EMMessage> list = messageDao.queryBuilder().where().eq("message_time", stringToLong(date, "yyyy-MM-dd HH:mm:ss")).query();
			return list == null || list.isEmpty() ? false : true;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 描述：将文本日期时间格式转换为long型.
	 * 
	 * @param strTime
	 *            要转换的字符串时间，格式必须与format参数保持一致。
	 * @param formatType
	 *            时间格式
	 * @return
	 * @throws ParseException
	 *             字符串时间格式和formatType不一致
	 */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date); // date类型转成long类型
		}
	}

	/**
	 * 描述：将文本日期时间格式转换为Date.
	 * 
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType) throws ParseException {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
		// not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}
}
