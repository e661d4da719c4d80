/*
 * Keeps a result, a message and a list of menu maps behind the instance that getInstance creates
 * on first use. Entries build up through addGameMenuList until clearGameMenuList removes them.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameMenuItems {
	private static GameMenuItems game_menu_items = null;

	private String result;
	private String message;

	private static List<Map<String, Object>> data_list_game_menu = null;

	public static GameMenuItems getInstance() {
		if (game_menu_items == null) {
			game_menu_items = new GameMenuItems();
		}
		return game_menu_items;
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

	/**
	 * Returns null before the first addGameMenuList and after clearGameMenuList, so a caller must
	 * check before iterating.
	 */
	public List<Map<String, Object>> getGameMenuList() {
		return data_list_game_menu;
	}

	public void addGameMenuList(Map<String, Object> records) {
		if (data_list_game_menu == null) {
			data_list_game_menu = new ArrayList<Map<String, Object>>();
		}
		data_list_game_menu.add(records);
	}

	public void clearGameMenuList() {
		if (data_list_game_menu != null) {
			// clear() runs first, so a list that a caller got earlier is emptied too, not only
			// detached.
			data_list_game_menu.clear();
			data_list_game_menu = null;
		}
	}
}
