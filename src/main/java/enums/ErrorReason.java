package enums;

public enum ErrorReason
{
    PreConditionError(0),
    /**
     * This error defined for connectivity problems like wifi too limited, etc.
     */
    ConnectionError(1),
    /**
     * This error is a server side problem.
     */
    ServerError(2),
    /**
     * This error is client side problem like the requested URI is too long.
     */
    ClientError(3),
    /**
     * This error is returned when redirected but HttpClient does not follow to the
     * redirection.
     */
    RedirectError(4),
    /**
     * This error is returned when a problem occurs on JSON serialization or
     * deserialization.
     */
    ContentError(5),
    /**
     * This error is returned when the request is not authorized.
     */
    AuthorizedError(6),
    /**
     * This error is returned when a problem occurs during processing the response.
     */
    ProcessingError(7),

    /**
     * This error is returned when the server cannot produce a response matching the list of acceptable 
     * values defined in the request's proactive content negotiation headers, 
     * and which is allowed to return the response in an unsuitable format.
     */
    NotAcceptableError(8),

    /**
     * This error is returned when a problem occurs in unknown cause.
     */
    UnknownError(9);

    ErrorReason()
    {
    }

    /**
     * Maps a stored code back to a reason. Code 9 and every unknown code, negative ones included,
     * give UnknownError, so the result is never null.
     */
    public static ErrorReason GetReason(int code){
        switch (code){
            case 0:
                return PreConditionError;
            case 1:
                return ConnectionError;
            case 2:
                return ServerError;
            case 3:
                return ClientError;
            case 4:
                return RedirectError;
            case 5:
                return ContentError;
            case 6:
                return AuthorizedError;
            case 7:
                return ProcessingError;
            case 8:
                return NotAcceptableError;
            default:
                return UnknownError;
        }
    }

    private void setReason(int reason)
    {
        this.reason = reason;
    }

    /**
     * Returns the declared code, which is the value GetReason turns back into this constant.
     */
    public int getReason()
    {

        return reason;
    }

    /**
     * Every constant is declared with a code, so this is the constructor they use; codes equal
     * declaration position, 0 to 9.
     */
    ErrorReason(int reason)
    {

        this.setReason(reason);
    }
    private int reason;
}
