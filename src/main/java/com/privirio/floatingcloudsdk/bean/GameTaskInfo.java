/*
 * Describes a task response. A ResultItem holds the outcome, the message and the two stamina
 * figures, and a list of GameTaskItem entries holds one entry per task. Every value, counts and
 * IDs included, is kept as a String, so any arithmetic or comparison needs parsing by the caller.
 * Both nested classes are static, so they can be built on their own and attached with setResult
 * and setItems.
 */
package com.privirio.floatingcloudsdk.bean;

import java.util.List;

public class GameTaskInfo {
	/**
	 * The name Result starts with a capital, so setResult assigns it without this. ResultItem has
	 * its own field with the same name.
	 */
	private ResultItem Result;

	/**
	 * Stays null until setItems runs. getItems hands back the stored reference as is.
	 */
	private List<GameTaskItem> items;

	public ResultItem getResult() {
		return Result;
	}

	public void setResult(ResultItem result) {
		Result = result;
	}

	public List<GameTaskItem> getItems() {
		return items;
	}

	public void setItems(List<GameTaskItem> items) {
		this.items = items;
	}

	/**
	 * Groups the outcome of the request with the two stamina figures. All four fields start null.
	 */
	public static class ResultItem {
		private String Result;
		private String message;
		// 已获取的体力
		private String HaveTile;
		// 最高体力
		private String AllTili;

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * The accessor names keep the field spellings HaveTile and AllTili, so callers must use
		 * exactly those names.
		 */
		public String getHaveTile() {
			return HaveTile;
		}

		public void setHaveTile(String haveTile) {
			HaveTile = haveTile;
		}

		public String getAllTili() {
			return AllTili;
		}

		public void setAllTili(String allTili) {
			AllTili = allTili;
		}
	}


	/**
	 * One task entry. Its fields cover the task itself, its progress and reward, the game and room
	 * it belongs to, and the share text and image. All of them are strings that stay null until
	 * set.
	 */
	public static class GameTaskItem {
		// 任务ID
		private String TaskID;
		// 任务图标
		private String Pic;
		// 任务名称
		private String TaskName;
		// 任务描述
		private String Remark;
		// 消耗体力
		private String Consume;
		// 进度
		private String ProgressRate;
		// 任务次数
		private String Extremum;
		// 奖励金币
		private String Reward;
		// 任务状态
		private String Status;
		// 游戏ID
		private String Gameid;
		// 房间ID
		private String Roomid;
		// 分享位置ID
		private String SysID;
		// 分享链接
		private String ShareURL;
		// 分享标题
		private String ShareTitle;
		// 分享语
		private String ShareDescribe;
		// 分享时显示
		private String ShareInviteTop;
		// 分享图片
		private String ShareImg;
		// 已获得X系数
		private String Persent;

		/**
		 * The accessors keep the field spelling Persent.
		 */
		public String getPersent() {
			return Persent;
		}

		public void setPersent(String persent) {
			Persent = persent;
		}

		public String getTaskID() {
			return TaskID;
		}

		public void setTaskID(String taskID) {
			TaskID = taskID;
		}

		public String getPic() {
			return Pic;
		}

		public void setPic(String pic) {
			Pic = pic;
		}

		public String getTaskName() {
			return TaskName;
		}

		public void setTaskName(String taskName) {
			TaskName = taskName;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		public String getConsume() {
			return Consume;
		}

		public void setConsume(String consume) {
			Consume = consume;
		}

		public String getProgressRate() {
			return ProgressRate;
		}

		public void setProgressRate(String progressRate) {
			ProgressRate = progressRate;
		}

		public String getExtremum() {
			return Extremum;
		}

		public void setExtremum(String extremum) {
			Extremum = extremum;
		}

		public String getReward() {
			return Reward;
		}

		public void setReward(String reward) {
			Reward = reward;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String status) {
			Status = status;
		}

		/**
		 * Gameid and Roomid are strings here, while UserInfo keeps Gameid as an int, so matching
		 * the two needs a conversion.
		 */
		public String getGameid() {
			return Gameid;
		}

		public void setGameid(String gameid) {
			Gameid = gameid;
		}

		public String getRoomid() {
			return Roomid;
		}

		public void setRoomid(String roomid) {
			Roomid = roomid;
		}

		public String getSysID() {
			return SysID;
		}

		public void setSysID(String sysID) {
			SysID = sysID;
		}

		public String getShareURL() {
			return ShareURL;
		}

		public void setShareURL(String shareURL) {
			ShareURL = shareURL;
		}

		public String getShareTitle() {
			return ShareTitle;
		}

		public void setShareTitle(String shareTitle) {
			ShareTitle = shareTitle;
		}

		public String getShareDescribe() {
			return ShareDescribe;
		}

		public void setShareDescribe(String shareDescribe) {
			ShareDescribe = shareDescribe;
		}

		public String getShareInviteTop() {
			return ShareInviteTop;
		}

		public void setShareInviteTop(String shareInviteTop) {
			ShareInviteTop = shareInviteTop;
		}

		public String getShareImg() {
			return ShareImg;
		}

		public void setShareImg(String shareImg) {
			ShareImg = shareImg;
		}
	}
}
