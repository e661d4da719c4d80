/*
 * Keeps a result, a message and a list of maps behind the instance that getInstance creates on
 * first use. Both getMessageList and addMessageList create the list when it is missing, so readers
 * always get a list. clearMessageList empties the list and then drops it, so the next access
 * starts a new one.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuoDongItems {
	private static HuoDongItems huodong_items = null;
	private String result;
	private String message;

	/**
	 * The list is static and shared by every instance, while getInstance always hands out the same
	 * object.
	 */
	private static List<Map<String, Object>> data_list_huodong = null;

	public static HuoDongItems getInstance() {
		if (huodong_items == null) {
			huodong_items = new HuoDongItems();
		}
		return huodong_items;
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
	 * Entries added straight to the returned list show up in later calls to get, because the same
	 * static list comes back each time.
	 */
	public List<Map<String, Object>> getMessageList() {
		if (data_list_huodong == null) {
			data_list_huodong = new ArrayList<Map<String, Object>>();
		}
		return data_list_huodong;
	}

	public void addMessageList(Map<String, Object> records) {
		if (data_list_huodong == null) {
			data_list_huodong = new ArrayList<Map<String, Object>>();
		}
		data_list_huodong.add(records);
	}

	public void clearMessageList() {
		if (data_list_huodong != null) {
			// Emptying first also clears any reference a caller still holds from an earlier
			// getMessageList.
			data_list_huodong.clear();
			data_list_huodong = null;
		}
	}
}
