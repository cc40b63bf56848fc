/*
 * Codes for the kind of message stored under MsgType in a message Bundle; fromCode turns a stored
 * code back into a constant.
 */
package app.message;

public enum MessageType {

    RequestMsg(0x0000),
    ResponseMsg(0x0001),
    AckMsg(0x0002),
    BroadcastMsg(0x00FF),
    Undefined(-1);

    private int code;

    MessageType(int code) {
        setCode(code);
    }

    private void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public int getRawCode() {
        return this.code;
    }

    /**
     * Unknown codes, including -1, map to Undefined.
     */
    public static MessageType fromCode(int code) {
        switch (code) {
            case 0:     return RequestMsg;
            case 1:     return ResponseMsg;
            case 2:     return AckMsg;
            case 0xFF:  return BroadcastMsg;
            default:    return Undefined;
        }
    }
}
