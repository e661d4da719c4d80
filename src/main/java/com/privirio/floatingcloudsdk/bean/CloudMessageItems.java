/*
 * Keeps a result, a message and a list of message maps on the single object that getInstance
 * creates on first use. getMessageList builds the list when it is missing, so it never returns
 * null. After clearMessageList, the next get or add starts a new empty list.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudMessageItems {
	private static CloudMessageItems cloud_message_items = null;
	
	private String result;
	private String message;

	/**
	 * Unlike the other holders, this list is an instance field. It is still shared through the
	 * single object that getInstance returns.
	 */
	private List<Map<String, Object>> data_list_cloud_message = null;
	
	public static CloudMessageItems getInstance(){
		if(cloud_message_items == null){
			cloud_message_items = new CloudMessageItems();
		}
		return cloud_message_items;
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
	 * A caller may add to the returned list directly, and later calls to get return those entries,
	 * until a clear.
	 */
	public List<Map<String, Object>> getMessageList(){
		if(data_list_cloud_message == null){
			data_list_cloud_message = new ArrayList<Map<String, Object>>();
		}
		return data_list_cloud_message;
	}
	public void addMessageList(Map<String, Object> item){
		if(data_list_cloud_message == null){
			data_list_cloud_message = new ArrayList<Map<String, Object>>();
		}
		
		data_list_cloud_message.add(item);
	}
	
	public void clearMessageList(){
		if(data_list_cloud_message != null){
			// Emptying before nulling also clears any reference a caller still holds from an
			// earlier getMessageList.
			data_list_cloud_message.clear();
			data_list_cloud_message = null;
		}
	}
	
}
