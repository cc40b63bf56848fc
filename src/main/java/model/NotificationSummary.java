/*
 * Pairs a notification ID with a status value, each with a plain getter and setter.
 */
package model;

public class NotificationSummary {

    private Long NotificationID;
    private Integer Status;

    /**
     * The status arrives as an int, so Status is non-null after construction until setStatus(null)
     * is called.
     */
    public NotificationSummary(Long notificationID, int status) {
        NotificationID = notificationID;
        Status = status;
    }

    public Long getNotificationID() {
        return NotificationID;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setNotificationID(Long notificationID) {
        NotificationID = notificationID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    @Override
    public String toString() {
        return "NotificationID: " + NotificationID + ", Status: " + Status;
    }
}
