package enums;

public enum SessionStatus3 {

    Open(1),InProgress(2),Paid(3),Cancelled(4),Closed(5);

    private int status;

    SessionStatus3(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Null and every number outside 1..5, including 0, return Open. A missing or unknown status
     * therefore reads the same as a real Open session.
     */
    public static SessionStatus3 getSessionStatus(Integer status){

        if (status == null){

            return SessionStatus3.Open;
        }

        switch (status){
            case 1:
                return SessionStatus3.Open;

            case 2:
                return SessionStatus3.InProgress;

            case 3:
                return SessionStatus3.Paid;

            case 4:
                return SessionStatus3.Cancelled;

            case 5:
                return SessionStatus3.Closed;

            default:
                return SessionStatus3.Open;
        }

    }
}
