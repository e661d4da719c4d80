/*
 * Keeps a result, a message, the obtained and the highest stamina figures, and a list of task maps
 * on the instance that getInstance creates on first use. getMessageList and addMessageList both
 * create the list when it is missing, so reads never return null. clearMessageList then drops the
 * list.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holder reached through getInstance. The task list is static and shared by every instance.
 */
public class GameTaskItems {
	private static GameTaskItems game_task_items = null;

	private String result;
	private String message;
	/**
	 * These hold the same two figures as HaveTile and AllTili in GameTaskInfo.ResultItem, spelled
	 * haveTiLi and allTiLi here.
	 */
	private String haveTiLi;
	private String allTiLi;

	private static List<Map<String, Object>> data_list_game_task = null;

	public static GameTaskItems getInstance() {
		if (game_task_items == null) {
			game_task_items = new GameTaskItems();
		}
		return game_task_items;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHaveTiLi() {
		return haveTiLi;
	}

	public void setHaveTiLi(String haveTiLi) {
		this.haveTiLi = haveTiLi;
	}

	public String getAllTiLi() {
		return allTiLi;
	}

	public void setAllTiLi(String allTiLi) {
		this.allTiLi = allTiLi;
	}

	/**
	 * Creating the list here lets callers add to it directly, and those entries stay until the
	 * next clearMessageList.
	 */
	public List<Map<String, Object>> getMessageList() {
		if (data_list_game_task == null) {
			data_list_game_task = new ArrayList<Map<String, Object>>();
		}
		return data_list_game_task;
	}

	public void addMessageList(Map<String, Object> records) {
		if (data_list_game_task == null) {
			data_list_game_task = new ArrayList<Map<String, Object>>();
		}
		data_list_game_task.add(records);
	}

	public void clearMessageList() {
		if (data_list_game_task != null) {
			// clear() runs before the null, so a list handed out earlier is emptied as well.
			data_list_game_task.clear();
			data_list_game_task = null;
		}
	}
}
