/*
 * Holds a start and an end time as plain long values, with a getter and setter for each; nothing
 * checks their order.
 */
package commune.core.message;

/**
 * 消息列表创建时间
 */

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
