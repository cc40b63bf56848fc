/*
 * Pairs each receipt state with an Integer code. The instance GetStatus returns that code, and the
 * static GetStatus(Integer) looks a code back up.
 */
package enums;

public enum ReceiptStatus
{
    NewReceipt(0),InProgress(1),Completed(2),Undefined(-1);

    private ReceiptStatus(Integer status)
    {
        SetStatus(status);
    }

    private  void SetStatus(Integer status){
        this.status=status;
    }

    public Integer GetStatus()
    {
        return status;
    }
    private Integer status;

    /**
     * A null code, or any code besides 0, 1 and 2, returns Undefined. For example, -1 maps back to
     * Undefined through the default branch.
     */
    public static ReceiptStatus GetStatus(Integer status)
    {
        if(status==null)
        {
            return ReceiptStatus.Undefined;
        }
        switch (status)
        {
            case 0:
                return ReceiptStatus.NewReceipt;
            case 1:
                return ReceiptStatus.InProgress;
            case 2:
                return ReceiptStatus.Completed;
            default:
                return ReceiptStatus.Undefined;
        }
    }
}
