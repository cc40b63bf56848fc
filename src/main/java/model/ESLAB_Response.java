/*
 * Holds a response envelope: a response code, an error flag, a nested ESLAB_ResultObjects and a
 * message. toString prints the nested object through that object's own toString.
 */
package model;

import androidx.annotation.NonNull;

public class ESLAB_Response {
    private String ResponseCode;
    /**
     * Boxed, so it reads null rather than false until it is set.
     */
    private Boolean HasError;
    private ESLAB_ResultObjects ResultObjects;
    private String ResultMessage;

    public Boolean getHasError() {
        return HasError;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public ESLAB_ResultObjects getResultObjects() {
        return ResultObjects;
    }

    public void setHasError(Boolean hasError) {
        HasError = hasError;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public void setResultObjects(ESLAB_ResultObjects resultObjects) {
        ResultObjects = resultObjects;
    }

    @NonNull
    @Override
    public String toString() {
        return "ESLAB_Response{" +
                "ResponseCode='" + ResponseCode + '\'' +
                ", HasError=" + HasError +
                ", ResultObjects=" + ResultObjects +
                ", ResultMessage='" + ResultMessage + '\'' +
                '}';
    }
}
