/*
 * Maps approval states to fixed integer codes, 0 and 10, read back through getValue.
 */
package enums;

public enum ApprovalStatus {
  Default(0),
  Approved(10);

  int value;


  ApprovalStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}
