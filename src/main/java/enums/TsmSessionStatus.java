/*
 * Maps table session states to the codes 1 to 5 and back.
 */
package enums;

public enum TsmSessionStatus {

    Open(1),InProgress(2),Paid(3),Cancelled(4),Closed(5);

    private int status;

    TsmSessionStatus(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * There is no undefined constant here. Null, 0, 6 and any other unmatched code all map to
     * Open, so a bad code reads as an open session.
     */
    public static TsmSessionStatus getSessionStatus(Integer status){

        if (status == null){

            return TsmSessionStatus.Open;
        }

        switch (status){
            case 1:
                return TsmSessionStatus.Open;

            case 2:
                return TsmSessionStatus.InProgress;

            case 3:
                return TsmSessionStatus.Paid;

            case 4:
                return TsmSessionStatus.Cancelled;

            case 5:
                return TsmSessionStatus.Closed;

            default:
                return TsmSessionStatus.Open;
        }

    }
}
