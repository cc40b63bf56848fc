/*
 * Unchecked exception whose toString renders its error code and message as a JSON object.
 */
package com.galvedex.printerlib.util;

public class DeviceManagerException extends RuntimeException {
    int errorCode;

    @Override
    public String toString() {
        return "{\"error\":"+errorCode+",\"msg\":\""+getMessage()+"\"}";
    }
}
