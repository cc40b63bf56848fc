package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (the library is not served here): the SOAP version, the
 * request object written into the Body and the object read back from the response Body.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV_NS_11 = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /** What the response Body held: a SoapObject for its first element. */
    public Object bodyIn;

    /** What is sent in the request Body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
