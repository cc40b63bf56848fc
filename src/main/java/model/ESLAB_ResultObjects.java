/*
 * Holds a result's name, status code, message and body, with the body kept as raw text. toString
 * prints only name, Body and StatusCode.
 */
package model;

import androidx.annotation.NonNull;

public class ESLAB_ResultObjects {
    private String Body;
    private String Message;
    private ESLAB_TransactionDetail Products;
    /**
     * Lower-case name, unlike the other fields.
     */
    private String name;
    private String StatusCode;



    public String getBody() {
        return Body;
    }

    public String getName() {
        return name;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "ESLAB_ResultObjects{" +
                "name='" + name + '\'' +
                ", Body='" + Body + '\'' +
                ", StatusCode='" + StatusCode + '\'' +
                '}';
    }
}
