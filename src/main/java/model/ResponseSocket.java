/*
 * Holds a socket reply: data and exception text, plus request and response types kept as ints.
 */
package model;

import enums.RequestType;

public class ResponseSocket {

    private int ResponseType;
    private String Data;
    private String Exception;
    private int RequestType;


    /**
     * Stores the enum's getTypeRequest() value, so a null RequestType throws a
     * NullPointerException. ResponseType stays 0 until setResponseType is called.
     */
    public ResponseSocket(String Data, String Exception, RequestType RequestType) {
        this.Data = Data;
        this.Exception = Exception;
        this.RequestType = RequestType.getTypeRequest();
    }

    public String getData() {
        return Data;
    }

    public String getException() {
        return Exception;
    }

    public int getRequestType() {
        return RequestType;
    }

    public int getResponseType() {
        return ResponseType;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setException(String exception) {
        Exception = exception;
    }

    public void setRequestType(int requestType) {
        RequestType = requestType;
    }

    public void setResponseType(int responseType) {
        ResponseType = responseType;
    }
}
