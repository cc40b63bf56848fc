/*
 * Maps notification states to codes 0 to 4. GetNotificationStatus returns null for any other code,
 * so callers must handle null.
 */
package enums;

public enum NotificationStatus {
  New(0),
  Accepted(1),
  Cancelled(2),
  Closed(3),
  Deleted(4);
  private int status;


  NotificationStatus(int status) {
    this.status = status;
  }

  public static NotificationStatus GetNotificationStatus(int status) {
    switch (status) {
      case 0:
        return New;
      case 1:
        return Accepted;
      case 2:
        return Cancelled;
      case 3:
        return Closed;
      case 4:
        return Deleted;
      default:
        return null;
    }
  }

  /**
   * Private helper comparing this constant's code with a raw integer.
   */
  private boolean equals(int type) {
    return this.status == type;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Overloads rather than overrides Object.equals: it compares status codes and gives false for
   * null.
   */
  public boolean equals(NotificationStatus status) {
    if (status == null)
      return false;
    return this.equals(status.getStatus());
  }
}
