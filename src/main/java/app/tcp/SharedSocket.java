/*
 * Static state shared by every client: one socket and the wrong-response flag.
 */
package app.tcp;

import java.net.Socket;

public class SharedSocket {
    public static Socket socket;
    public static boolean wrongResponse;
}
