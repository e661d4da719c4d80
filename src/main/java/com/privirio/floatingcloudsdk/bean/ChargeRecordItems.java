/*
 * Keeps a result string, a message string and a list of record maps behind one instance that
 * getInstance creates on first use. Records pile up through addMessageList until clearMessageList
 * drops them.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holder reached through getInstance. The record list is static, so every instance sees the same
 * list.
 */
public class ChargeRecordItems {
	private static ChargeRecordItems charge_record_items = null;
	private String result;
	private String message;

	private static List<Map<String, Object>> data_list_charge_record = null;
	
	public static ChargeRecordItems getInstance(){
		if(charge_record_items == null){
			charge_record_items = new ChargeRecordItems();
		}
		return charge_record_items;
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
	 * Returns null before the first addMessageList and again after each clear, so a caller must
	 * check before iterating.
	 */
	public List<Map<String, Object>> getMessageList(){
		return data_list_charge_record;
	}
	public void addMessageList(Map<String, Object> records){
		if(data_list_charge_record == null){
			data_list_charge_record = new ArrayList<Map<String, Object>>();
		}
		data_list_charge_record.add(records);
	}
	
	public void clearMessageList(){
		if(data_list_charge_record != null){
			// clear() runs before the null, so a list that a caller got earlier from
			// getMessageList is emptied as well, since it is the same object.
			data_list_charge_record.clear();	
			data_list_charge_record = null;
		}
	}
}
