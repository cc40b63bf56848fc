/*
 * Carries the outcome of an operation: any of an ID, a result text, an exception text, a price, a
 * status and a code. Each constructor sets only its own subset, leaving the rest null. Code and
 * Status are set only through setters.
 */
package model;

public class ResponseObject {
    private String Code;
    private Integer Status;
    private Double Price;
    private Long ID;
    private String Result;
    private String Exception;

    /**
     * The Long, String and Double constructors each take one reference, so a call such as new
     * ResponseObject(null) is ambiguous and fails to compile; a cast picks the overload.
     */
    public ResponseObject(Long ID) {
        this.ID = ID;
    }

    public ResponseObject(String Result) {
        this.Result = Result;
    }


    public ResponseObject() {
    }

    public ResponseObject(Double Price) {
        this.Price = Price;
    }

    /**
     * The primitive price is auto-boxed into the Double field, so this overload can never leave
     * Price null.
     */
    public ResponseObject(String Result, double Price) {
        this.Result = Result;
        this.Price=Price;
    }

    public String getException() {
        return Exception;
    }

    public ResponseObject(Long ID, String Result) {
        this.ID = ID;
        this.Result = Result;
    }

    public ResponseObject(String Result, String Exception) {
        this.Result = Result;
        this.Exception = Exception;
    }

    public ResponseObject(Long ID, String Result, String Exception) {
        this.ID = ID;
        this.Result = Result;
        this.Exception = Exception;
    }

    public String getCode() {
        return Code;
    }

    public Long getID() {
        return ID;
    }

    public Double getPrice() {
        return Price;
    }

    public String getResult() {
        return Result;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setException(String exception) {
        Exception = exception;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    @Override
    public String toString() {
        // Text fields are quoted, so a null Result shows as 'null'.
        return "ResponseObject{" +
                "ID=" + ID +
                ", Status=" + Status +
                ", Result='" + Result + '\'' +
                ", Exception='" + Exception + '\'' +
                ", Price=" + Price +
                ", Code='" + Code + '\'' +
                '}';
    }
}
